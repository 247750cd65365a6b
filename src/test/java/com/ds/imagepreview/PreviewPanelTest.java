/*
 * Tests PreviewPanel inside a Robolectric Activity. It covers the text fields and their
 * formatting, the strip opening the gallery at the tapped item, fling paging, replacing one
 * thumbnail, the switch between grid and spinner, and the host's click listeners. The helpers find
 * views depth-first by type or by exact text. idle advances the main looper's clock two seconds,
 * so both posted and delayed work runs.
 */
package com.ds.imagepreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ds.model.AppInfo;
import com.ds.storage.StringDecoder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PreviewPanelTest {

	private PreviewPanel panel;
	private List<View> clicked = new ArrayList<View>();

	@Before
	public void openPanel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		panel = new PreviewPanel(activity);
		activity.setContentView(panel);
		// Lays the panel out before any test searches it.
		idle();
	}

	private void idle() {
		// idleFor moves the clock forward, so tasks delayed by up to two seconds run too, not just
		// those due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		// Children of an AdapterView are not searched, so gallery and grid cells never match;
		// tests reach them through panel.gallery or the adapter instead.
		if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/**
	 * The whole text must match exactly; a missing text fails the test with AssertionError.
	 */
	private TextView text(String value) {
		for (TextView view : find(panel, TextView.class)) {
			if (value.equals(view.getText().toString())) {
				return view;
			}
		}
		throw new AssertionError("no text " + value);
	}

	private ThumbnailStrip strip() {
		return find(panel, ThumbnailStrip.class).get(0);
	}

	private DownloadGridView grid() {
		return find(panel, DownloadGridView.class).get(0);
	}

	private View spinner() {
		// The visibility checks use the ProgressBar's parent, the container that showLoading and
		// showGrid switch.
		return (View) find(panel, ProgressBar.class).get(0).getParent();
	}

	private Bitmap bitmap() {
		// A blank 40 by 20 bitmap; the tests compare it by identity, not content.
		return Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void showsTitleSizeDescriptionHintAndPreviewImage() {
		Bitmap preview = bitmap();
		panel.setTitle("Maps");
		panel.setSize(1500);
		panel.setDescription("fast  maps");
		panel.setHintText("Install");
		panel.setPreviewBitmap(preview);

		text(StringDecoder.decode(61) + "Maps");
		// 1500 is shown as 1500 / 1024 = 1.4648…, written with two decimals as 1.46, followed by
		// suffix 754.
		text(StringDecoder.decode(63) + "1.46" + StringDecoder.decode(754));
		// The run of two ASCII spaces appears as two ideographic spaces, U+3000.
		text("fast\u3000\u3000maps");
		text("Install");
		ImageView header = find(panel, ImageView.class).get(0);
		// assertSame shows the header holds the very bitmap passed in.
		assertSame(preview, ((BitmapDrawable) header.getDrawable()).getBitmap());
	}

	@Test
	public void sizesUpToOneKilobyteStayWhole() {
		panel.setSize(1024);
		// 1024 stays whole, with suffix 755; 1500 in the test above is scaled, so sizes up to 1024
		// are not divided.
		text(StringDecoder.decode(63) + "1024" + StringDecoder.decode(755));
	}

	@Test
	public void thumbnailTapOpensGalleryAtThatItemAndGalleryTapClosesIt() {
		panel.showPlaceholders(3);
		idle();
		List<ImageButton> buttons = find(strip(), ImageButton.class);
		assertEquals(3, buttons.size());
		// The gallery's adapter has one item per placeholder, matching the strip.
		assertEquals(3, panel.gallery.getAdapter().getCount());

		buttons.get(1).performClick();
		idle();
		assertEquals(View.VISIBLE, panel.gallery.getVisibility());
		// Tapping the button at index 1 opens the gallery with position 1 selected.
		assertEquals(1, panel.gallery.getSelectedItemPosition());

		// Clicking the selected gallery item hides the gallery at once, with no idle needed.
		panel.gallery.performItemClick(panel.gallery.getSelectedView(), 1, 1);
		assertEquals(View.GONE, panel.gallery.getVisibility());
	}

	@Test
	public void hideGalleryReportsWhetherItClosedAnything() {
		panel.showPlaceholders(2);
		// hideGallery returns true only when it closed an open gallery, and false when nothing was
		// open.
		assertFalse(panel.hideGallery());
		find(strip(), ImageButton.class).get(0).performClick();
		assertTrue(panel.hideGallery());
		assertEquals(View.GONE, panel.gallery.getVisibility());
		assertFalse(panel.hideGallery());
	}

	@Test
	public void flingMovesOneItem() {
		panel.showPlaceholders(3);
		idle();
		find(strip(), ImageButton.class).get(0).performClick();
		idle();
		long now = SystemClock.uptimeMillis();
		// A swipe to the left at y 50 from x 300 to 60, that is 240 px over 30 ms, in 10 ms steps.
		int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 220}, {MotionEvent.ACTION_MOVE, 140}, {MotionEvent.ACTION_UP, 60}};
		for (int i = 0; i < moves.length; i++) {
			panel.gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, moves[i][0], moves[i][1], 50, 0));
		}
		// The gallery's scroll animation posts itself until it ends, so the clock moves with it.
		for (int i = 0; i < 300; i++) {
			// 300 steps of 10 ms give the animation 3 seconds of clock time, one posted frame per
			// step.
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Even a fast swipe from item 0 lands on item 1, so a fling moves exactly one item.
		assertEquals(1, panel.gallery.getSelectedItemPosition());
	}

	@Test
	public void setThumbnailReplacesOneImageInStripAndGallery() {
		panel.showPlaceholders(3);
		Bitmap shot = bitmap();
		panel.setThumbnail(shot, 2);
		ImageButton button = find(strip(), ImageButton.class).get(2);
		// The strip shows the bitmap as the button's background, not as its image; index 2 is the
		// third button.
		assertSame(shot, ((BitmapDrawable) button.getBackground()).getBitmap());
		assertSame(shot, panel.gallery.getAdapter().getItem(2));
		// The neighboring gallery item is left unchanged.
		assertTrue(panel.gallery.getAdapter().getItem(1) != shot);
	}

	@Test
	public void gridSwitchesWithSpinnerAndItemClicksReachTheHost() {
		// Before any items arrive, the spinner shows and the grid is GONE.
		assertEquals(View.VISIBLE, spinner().getVisibility());
		assertEquals(View.GONE, grid().getVisibility());

		AppInfo first = new AppInfo();
		first.title = "Chess";
		AppInfo second = new AppInfo();
		second.title = "Notes";
		final List<Integer> positions = new ArrayList<Integer>();
		panel.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				positions.add(position);
			}
		});
		panel.setGridItems(new ArrayList(Arrays.asList(first, second)));
		idle();
		assertEquals(View.VISIBLE, grid().getVisibility());
		assertEquals(View.GONE, spinner().getVisibility());
		// getView is called directly because find does not look inside the grid.
		assertEquals("Notes", ((TextView) grid().getAdapter().getView(1, null, grid())).getText().toString());
		// performItemClick passes position 1 on to the host's listener.
		grid().performItemClick(grid().getChildAt(1), 1, 1);
		assertEquals(Arrays.asList(1), positions);

		panel.showLoading();
		// showLoading makes the grid INVISIBLE, not GONE, so it keeps its space; showGrid sets the
		// spinner back to GONE.
		assertEquals(View.INVISIBLE, grid().getVisibility());
		assertEquals(View.VISIBLE, spinner().getVisibility());
		panel.showGrid();
		assertEquals(View.VISIBLE, grid().getVisibility());
		assertEquals(View.GONE, spinner().getVisibility());
	}

	@Test
	public void buttonClicksReachTheHostWithTheirTags() {
		panel.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clicked.add(view);
			}
		});
		// The three controls are found by their text; the second click goes to the text's parent.
		// Tags 1, 1 and 4 show that two different controls share tag 1.
		text(StringDecoder.decode(753)).performClick();
		((View) text(StringDecoder.decode(116)).getParent()).performClick();
		text(StringDecoder.decode(303)).performClick();
		assertEquals(3, clicked.size());
		// The tag must be an Integer, since the boxed 1 is compared with equals.
		assertEquals(1, clicked.get(0).getTag());
		assertEquals(1, clicked.get(1).getTag());
		assertEquals(4, clicked.get(2).getTag());
	}
}
