/*
 * Runs a host Activity under Robolectric. The Activity builds a PreviewPanel with a title, a size,
 * a description, three placeholder thumbnails and two grid items. The test then taps the first
 * thumbnail, prints what the screen shows and saves the drawn screen as a PNG. Views are found by
 * a depth-first walk of the decor view. The main looper is idled after setup and again after the
 * click, so posted layout and click work has run before anything is read.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.imagepreview.PreviewGallery;
import com.ds.imagepreview.PreviewPanel;
import com.ds.imagepreview.ThumbnailStrip;
import com.ds.model.AppInfo;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host app's part, run under Robolectric by "mvn -Pexample test": an Activity shows a
 * PreviewPanel, the first thumbnail is tapped, the panel's state is printed and the screen is
 * written to target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelExample {

	public static class HostActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			PreviewPanel panel = new PreviewPanel(this);
			panel.setTitle("Chess");
			panel.setSize(1500);
			panel.setDescription("A game of chess for two players");
			panel.showPlaceholders(3);
			List items = new ArrayList();
			for (String title : new String[] {"Go", "Notes"}) {
				AppInfo item = new AppInfo();
				// Only the titles are set; every other AppInfo field keeps its default.
				item.title = title;
				items.add(item);
			}
			panel.setGridItems(items);
			setContentView(panel);
		}
	}

	/**
	 * Depth-first, pre-order search that returns the first view that is an instance of type,
	 * counting the root itself, or null when none matches.
	 */
	private static View find(View view, Class type) {
		if (type.isInstance(view)) {
			return view;
		}
		// The instanceof test runs on every pass, so a leaf view ends the loop at once without a
		// cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		// Runs the tasks queued on the main looper so the panel is laid out and sized before views
		// are searched or measured.
		shadowOf(Looper.getMainLooper()).idle();

		ThumbnailStrip strip = (ThumbnailStrip) find(screen, ThumbnailStrip.class);
		strip.getChildAt(0).performClick();
		// Lets any work the click posted finish before the gallery's visibility is read.
		shadowOf(Looper.getMainLooper()).idle();

		// Prints whichever TextView the walk reaches first.
		System.out.println("title: " + ((TextView) find(screen, TextView.class)).getText());
		System.out.println("thumbnails: " + strip.getChildCount());
		System.out.println("gallery visible: " + (find(screen, PreviewGallery.class).getVisibility() == View.VISIBLE));

		// The width and height come from the layout that the idle calls completed; a zero size
		// would make createBitmap throw IllegalArgumentException.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/example.png");
		// The quality of 100 is ignored for PNG, which is lossless.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
