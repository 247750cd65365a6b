/*
 * Builds a preview screen in code: a header (image, title, size badge, action button), a scrolling
 * body (ThumbnailStrip, size row, description, grid section) and a footer button, with a
 * PreviewGallery stacked on top and hidden at first. Callers fill it through the setters;
 * setThumbnails or showPlaceholders must come before setThumbnail, which addresses existing strip
 * buttons and gallery slots by index. A strip tap reaches onPageSelected and opens the gallery at
 * that index; a gallery item tap or hideGallery closes it. Button and grid clicks go on to the
 * listeners set from outside.
 */
package com.ds.imagepreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.ds.graphics.ImageDrawables;
import com.ds.storage.DeviceUtils;
import com.ds.storage.StringDecoder;

/**
 * Panel where previews are shown
 */

public class PreviewPanel extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PreviewSelectionListener {
	private TextView titleText;
	private TextView descriptionText;
	private TextView sizeText;
	private TextView actionButton;
	private TextView hintText;
	private ScrollView scrollView;
	private ThumbnailStrip thumbnailStrip;
	private LinearLayout contentLayout;
	private DownloadGridView thumbnailGrid;
	private ImageView previewImage;
	/**
	 * Package-private because GalleryDismissListener reads it to hide the overlay.
	 */
	PreviewGallery gallery;
	private SizeBadgeView sizeView;
	/**
	 * The loading and error containers share one FrameLayout with thumbnailGrid; showLoading,
	 * showGrid and setGridItems switch between the three.
	 */
	private FrameLayout loadingContainer;
	private FrameLayout errorContainer;

	/**
	 * Receives every header, footer and browse button click through onClick; while null, those
	 * clicks do nothing.
	 */
	private View.OnClickListener clickListener;

	/**
	 * Receives grid item clicks through onItemClick; while null, they are dropped.
	 */
	private AdapterView.OnItemClickListener itemClickListener = null;

	private Context context;

	/**
	 * Builds the whole view tree at once, and the build helpers assign the view fields as a side
	 * effect, so every field is set before any setter can be called.
	 */
	public PreviewPanel(Context context) {
		super(context);
		this.context = context;
		this.setBackgroundColor(0xFFE8E8E8);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Added first so it draws beneath the gallery added at the end, since a FrameLayout stacks
		// later children on top.
		addView(contentLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerParams.bottomMargin = DeviceUtils.dpToPx(context, 5);

		contentLayout.addView(buildHeader(), headerParams);

		LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 lets the scroll view take whatever height the header and footer leave.
		scrollViewLayoutParams.weight = 1;

		scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(0xFFFFFFFF);
		contentLayout.addView(scrollView, scrollViewLayoutParams);

		LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		bodyParams.weight = 1;

		LinearLayout body = new LinearLayout(context);
		int preferredMargin = DeviceUtils.dpToPx(context, 3);
		body.setPadding(preferredMargin, 0, preferredMargin, preferredMargin);
		body.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(body, bodyParams);

		LinearLayout.LayoutParams thumbnailsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		thumbnailsLayoutParams.bottomMargin = DeviceUtils.dpToPx(context, 5);

		body.addView(buildThumbnailSection(), thumbnailsLayoutParams);

		LinearLayout.LayoutParams sizeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		sizeLayoutParams.topMargin = sizeLayoutParams.bottomMargin = DeviceUtils.dpToPx(context, 5);

		body.addView(buildInfoRow(), sizeLayoutParams);

		LinearLayout.LayoutParams descriptionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		descriptionLayoutParams.topMargin = descriptionLayoutParams.bottomMargin = DeviceUtils.dpToPx(context, 5);

		body.addView(buildDescriptionSection(), descriptionLayoutParams);


		LinearLayout.LayoutParams imagesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		imagesParams.topMargin = imagesParams.bottomMargin = DeviceUtils.dpToPx(context, 5);

		body.addView(buildGridSection(), imagesParams);

		// Added after the scroll view, so the footer stays at the bottom while only the body
		// scrolls.
		contentLayout.addView(buildFooter(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


		FrameLayout.LayoutParams galleryLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		gallery = new PreviewGallery(context);
		gallery.setSpacing(5);
		// Alpha 0xBF is about 75% opaque black, so the content behind shows faintly through the
		// overlay.
		gallery.setBackgroundColor(0xBF000000);
		// Hidden until onPageSelected opens it.
		gallery.setVisibility(View.GONE);

		addView(gallery, galleryLayoutParams);

		// Tapping any image in the open gallery closes it again.
		GalleryDismissListener listener = new GalleryDismissListener(this);
		gallery.setOnItemClickListener(listener);
	}


	/**
	 * Values above 1024 are divided by 1024 and cut, not rounded, to two decimals, e.g. 2000 →
	 * 1.953125 → 195 → 1.95, and are printed as a float, so 2048 gives 2.0. Values of 1024 and
	 * below are rounded up to a whole number, e.g. 512.3 → 513. Each branch appends its own
	 * decoded suffix.
	 */
	private String formatSize(float size) {
		String result;
		if (size > 1024) {
			size = (size / 1024);
			size = ((int) (size * 100)) / 100f;
			result = size + StringDecoder.decode(754);
		} else {
			size = (int) Math.ceil(size);
			result = (int) size + StringDecoder.decode(755);
		}
		return result;
	}

	/**
	 * Swaps each ASCII space for U+3000 (ideographic space) and leaves other whitespace alone; a
	 * null input throws on toCharArray.
	 */
	public static String toIdeographicSpaces(String input) {
		char replacement = '\u3000';
		char[] chars = input.toCharArray();
		for (int i = 0; i < chars.length; i++) {

			if (chars[i] == ' ') {
				chars[i] = replacement;
			}
		}
		return new String(chars);
	}

	/**
	 * Lays out a row of the preview image, a weighted text column (title over size badge) and a
	 * bottom-aligned action button, then a one-pixel separator; it assigns previewImage,
	 * titleText, sizeView and actionButton.
	 */
	private LinearLayout buildHeader() {
		LinearLayout headerWrapper = new LinearLayout(context);
		headerWrapper.setOrientation(LinearLayout.VERTICAL);
		headerWrapper.setBackgroundColor(0xFFFFFFFF);

		LinearLayout horizontalWrapper = new LinearLayout(context);
		int padding = DeviceUtils.dpToPx(context, 5);
		horizontalWrapper.setPadding(padding, padding, padding, 0);
		headerWrapper.addView(horizontalWrapper);

		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int margin = DeviceUtils.dpToPx(context, 5);
		imgParams.bottomMargin = imgParams.rightMargin = imgParams.topMargin = imgParams.leftMargin = margin;

		previewImage = new ImageView(context);
		previewImage.setImageDrawable(ImageDrawables.getDrawable(context, 11));
		horizontalWrapper.addView(previewImage, imgParams);


		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		margin = DeviceUtils.dpToPx(context, 5);
		textParams.rightMargin = margin;
		// Weight 1 lets the text column absorb spare width, pushing the button to the right edge.
		textParams.weight = 1;

		LinearLayout textWrapper = new LinearLayout(context);
		textWrapper.setOrientation(LinearLayout.VERTICAL);
		horizontalWrapper.addView(textWrapper, textParams);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleText = new TextView(context);
		titleText.setTextSize(18);
		titleText.setTextColor(Color.BLACK);
		textWrapper.addView(titleText, titleParams);

		LinearLayout.LayoutParams sizeViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sizeView = new SizeBadgeView(context, 5f);
		textWrapper.addView(sizeView, sizeViewParams);

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		margin = DeviceUtils.dpToPx(context, 5);
		btnParams.rightMargin = btnParams.bottomMargin = margin;
		btnParams.gravity = Gravity.BOTTOM;


		actionButton = new TextView(context);
		actionButton.setTextColor(Color.WHITE);
		actionButton.setText(StringDecoder.decode(753));
		// Pressed is added before enabled because StateListDrawable uses the first matching entry;
		// a pressed view is normally also enabled, so the reverse order would never show the
		// pressed look.
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{android.R.attr.state_pressed}, ImageDrawables.getButtonDrawable(context, 10));
		d.addState(new int[]{android.R.attr.state_enabled}, ImageDrawables.getButtonDrawable(context, 9));
		actionButton.setBackgroundDrawable(d);
		padding = DeviceUtils.dpToPx(context, 3);
		actionButton.setPadding(padding, padding, padding, padding);

		horizontalWrapper.addView(actionButton, btnParams);
		// The tag lets an outside clickListener tell which control fired; the footer button
		// carries the same tag 1, while browse uses 4.
		actionButton.setTag(Integer.valueOf(1));
		actionButton.setOnClickListener(this);

		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		LinearLayout separator = new LinearLayout(context);
		separator.setBackgroundColor(0xFFABAAAA);

		headerWrapper.addView(separator, separatorParams);
		return headerWrapper;
	}

	private LinearLayout buildThumbnailSection() {
		LinearLayout.LayoutParams thumbnailsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout thumbnailLayout = new LinearLayout(context);
		thumbnailLayout.setBackgroundColor(0xFFFFFFFF);
		thumbnailStrip = new ThumbnailStrip(context);
		// Strip taps come back to this panel through onPageSelected.
		thumbnailStrip.setListener(this);
		thumbnailLayout.addView(thumbnailStrip, thumbnailsParams);

		return thumbnailLayout;

	}

	/**
	 * Builds a separator and a row split into two weighted halves: sizeText on the left, which
	 * setSize fills, and a date label on the right.
	 */
	private LinearLayout buildInfoRow() {
		LinearLayout result = new LinearLayout(context);
		result.setOrientation(LinearLayout.VERTICAL);
		result.setBackgroundColor(0xFFFFFFFF);

		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				1);
		LinearLayout separator = new LinearLayout(context);
		separator.setBackgroundColor(0xFFABAAAA);

		result.addView(separator, separatorParams);

		LinearLayout infoRow = new LinearLayout(context);
		int margin = DeviceUtils.dpToPx(context, 5);
		infoRow.setPadding(margin, margin, margin, margin);
		result.addView(infoRow);

		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		leftParams.weight = 1;

		LinearLayout leftWrapper = new LinearLayout(context);
		leftWrapper.setGravity(Gravity.LEFT);
		infoRow.addView(leftWrapper, leftParams);

		sizeText = new TextView(context);
		sizeText.setTextColor(Color.BLACK);

		leftWrapper.addView(sizeText, leftParams);

		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rightParams.weight = 1;

		LinearLayout rightWrapper = new LinearLayout(context);
		rightWrapper.setGravity(Gravity.RIGHT);
		infoRow.addView(rightWrapper, rightParams);

		LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView date = new TextView(context);
		date.setTextColor(Color.BLACK);
		rightWrapper.addView(date, dateParams);
		return result;
	}

	/**
	 * Builds a separator, a fixed heading and descriptionText, which setDescription fills.
	 */
	private LinearLayout buildDescriptionSection() {
		LinearLayout result = new LinearLayout(context);
		result.setOrientation(LinearLayout.VERTICAL);
		result.setBackgroundColor(0xFFFFFFFF);

		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				1);
		LinearLayout separator = new LinearLayout(context);
		separator.setBackgroundColor(0xFFABAAAA);

		result.addView(separator, separatorParams);

		LinearLayout descParent = new LinearLayout(context);
		int spacing = DeviceUtils.dpToPx(context, 5);
		descParent.setPadding(spacing, spacing, spacing, spacing);
		result.addView(descParent);

		descParent.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams descTitleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView descTitle = new TextView(context);
		descTitle.setText(StringDecoder.decode(115));
		descTitle.setTextColor(Color.DKGRAY);
		descTitle.setTextSize(16);
		descParent.addView(descTitle, descTitleParams);

		LinearLayout.LayoutParams descTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		descriptionText = new TextView(context);
		descriptionText.setTextColor(Color.DKGRAY);
		descriptionText.setTextSize(16);
		// No extra spacing, and 1.3 times the normal line height.
		descriptionText.setLineSpacing(0, 1.3f);
		descParent.addView(descriptionText, descTextParams);
		return result;
	}

	/**
	 * Builds a heading row (label, stretching rule, browse button) over a FrameLayout that stacks
	 * the grid, a loading spinner and an error view; the grid and the error view start GONE, so
	 * the spinner shows until setGridItems or showGrid runs.
	 */
	private LinearLayout buildGridSection() {
		LinearLayout result = new LinearLayout(context);
		result.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		result.addView(topLayout, topLayoutParams);

		TextView imagesText = new TextView(context);
		imagesText.setTextColor(Color.DKGRAY);
		imagesText.setTextSize(17);
		imagesText.setText(StringDecoder.decode(302));

		LinearLayout.LayoutParams imagesTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imagesTextParams.leftMargin = DeviceUtils.dpToPx(context, 5);

		topLayout.addView(imagesText, imagesTextParams);

		LinearLayout centerWrapper = new LinearLayout(context);
		centerWrapper.setBackgroundColor(Color.DKGRAY);

		// One pixel high with weight 1, so it draws a grey rule filling the width between the
		// label and the button.
		LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1);
		centerParams.weight = 1;
		centerParams.leftMargin = centerParams.rightMargin = DeviceUtils.dpToPx(context, 5);

		topLayout.addView(centerWrapper, centerParams);

		TextView browse = new TextView(context);
		// Same pressed-before-enabled order as in buildHeader.
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{android.R.attr.state_pressed}, ImageDrawables.getButtonDrawable(context, 10));
		d.addState(new int[]{android.R.attr.state_enabled}, ImageDrawables.getButtonDrawable(context, 9));
		browse.setBackgroundDrawable(d);
		// Tag 4 lets the outside clickListener tell this button from the tag-1 buttons.
		browse.setTag(Integer.valueOf(4));
		browse.setText(StringDecoder.decode(303));
		browse.setTextColor(Color.WHITE);

		browse.setOnClickListener(this);
		int padding = DeviceUtils.dpToPx(context, 3);
		browse.setPadding(padding, padding, padding, padding);

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.rightMargin = DeviceUtils.dpToPx(context, 5);

		topLayout.addView(browse, btnParams);
		LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		FrameLayout layout = new FrameLayout(context);
		result.addView(layout, gridLayoutParams);
		thumbnailGrid = new DownloadGridView(context);
		thumbnailGrid.setNumColumns(4);
		thumbnailGrid.setVerticalSpacing(0);
		thumbnailGrid.setHorizontalSpacing(-1);
		thumbnailGrid.setOnItemClickListener(this);
		// Stays hidden until setGridItems or showGrid reveals it.
		thumbnailGrid.setVisibility(View.GONE);
		thumbnailGrid.setFocusable(true);
		thumbnailGrid.setFocusableInTouchMode(true);
		// A transparent selector, so focus or press draws no highlight over grid cells.
		thumbnailGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,
				Gravity.CENTER_HORIZONTAL);
		gridParams.topMargin = DeviceUtils.dpToPx(context, 5);
		// This replaces the CENTER_HORIZONTAL given to the constructor above, so only vertical
		// centring applies.
		gridParams.gravity = Gravity.CENTER_VERTICAL;

		layout.addView(thumbnailGrid, gridParams);
		loadingContainer = new FrameLayout(context);
		FrameLayout.LayoutParams loadingContainerParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layout.addView(loadingContainer, loadingContainerParams);

		ProgressBar pb = new ProgressBar(context);
		FrameLayout.LayoutParams pbParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pbParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		loadingContainer.addView(pb, pbParams);

		errorContainer = new FrameLayout(context);
		FrameLayout.LayoutParams errorContainerParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layout.addView(errorContainer, errorContainerParams);

		TextView error = new TextView(context);
		FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		errorParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		errorContainer.addView(error, errorParams);
		errorContainer.setVisibility(View.GONE);
		return result;
	}

	/**
	 * Builds a dark bar holding a centred button with state backgrounds, tag 1 and hintText, whose
	 * text setHintText can replace.
	 */
	private LinearLayout buildFooter() {
		LinearLayout footer = new LinearLayout(context);
		footer.setBackgroundColor(0xFF3F3F3F);
		footer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		footerParams.topMargin = footerParams.bottomMargin = DeviceUtils.dpToPx(context, 8);

		LinearLayout button = new LinearLayout(context);
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{android.R.attr.state_pressed}, ImageDrawables.getButtonDrawable(context, 10));
		d.addState(new int[]{android.R.attr.state_enabled}, ImageDrawables.getButtonDrawable(context, 9));
		button.setBackgroundDrawable(d);

		footer.addView(button, footerParams);
		button.setTag(Integer.valueOf(1));
		button.setOnClickListener(this);

		// The text area is half the screen wide, e.g. 540 px on a 1080 px screen, so its width
		// does not follow the length of the text.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DeviceUtils.getScreenWidth(context) / 2, LayoutParams.WRAP_CONTENT);
		textParams.leftMargin = DeviceUtils.dpToPx(context, 10);
		textParams.rightMargin = DeviceUtils.dpToPx(context, 10);
		textParams.topMargin = DeviceUtils.dpToPx(context, 7);
		textParams.bottomMargin = DeviceUtils.dpToPx(context, 7);

		hintText = new TextView(context);
		hintText.setText(StringDecoder.decode(116));
		hintText.setTextSize(15);
		hintText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		hintText.setTextColor(Color.WHITE);
		button.addView(hintText, textParams);
		return footer;
	}

	public void setSize(int size) {
		// The int widens to float for formatSize; e.g. setSize(2048) shows the decoded prefix,
		// then 2.0 and the large-value suffix.
		sizeText.setText(StringDecoder.decode(63) + formatSize(size));
	}

	public void setPreviewBitmap(Bitmap bitmap) {
		Drawable d = ImageDrawables.toDrawable(getContext(), bitmap);
		previewImage.setImageDrawable(d);
	}

	/**
	 * Replaces one image in both the strip and the gallery; a null bitmap is ignored. The index
	 * must fall within the list last given to setThumbnails, because the strip looks up its child
	 * by index and the gallery calls List.set.
	 */
	public void setThumbnail(Bitmap bitmap, int index) {
		if (bitmap != null) {
			DisplayMetrics m = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			d.getMetrics(m);

			// Gives the bitmap a density of the screen dpi divided by 0.8, e.g. 240 → 300;
			// density-aware drawing then shows it at 240/300 = 80% of its pixel size.
			int dpi = (int) (m.densityDpi / 0.8f);
			bitmap.setDensity(dpi);

			thumbnailStrip.setThumbnailAt(bitmap, index);
			gallery.setBitmapAt(bitmap, index);
		}
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setTitle(String title) {
		titleText.setText(StringDecoder.decode(61) + title);
	}

	/**
	 * Sets the same density on each bitmap as setThumbnail does, then hands the one list object to
	 * both the gallery and the strip. The gallery's adapter keeps that list, so later setThumbnail
	 * calls write into it, and it must support set. Items must be Bitmaps or the cast fails.
	 */
	public void setThumbnails(List images) {
		for (Object item : images) {
			Bitmap image = (Bitmap) item;
			DisplayMetrics m = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			d.getMetrics(m);

			int dpi = (int) (m.densityDpi / 0.8f);
			image.setDensity(dpi);
		}

		gallery.setBitmaps(images);
		thumbnailStrip.setImages(images);

	}

	/**
	 * Returns true only if the gallery was open and is now closed, so a caller can tell whether
	 * anything changed.
	 */
	public boolean hideGallery() {
		boolean result = false;
		if (gallery.getVisibility() == View.VISIBLE) {
			gallery.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			result = true;
		}

		return result;
	}

	/**
	 * Shows the grid and hides both overlays without touching the grid's adapter.
	 */
	public void showGrid() {
		thumbnailGrid.setVisibility(View.VISIBLE);

		loadingContainer.setVisibility(View.GONE);
		errorContainer.setVisibility(View.GONE);
	}

	/**
	 * Fills the strip and the gallery with count copies of one placeholder bitmap; e.g. count 3
	 * gives a list holding the same Bitmap object three times. A count of 0 gives empty views, and
	 * a negative count makes the ArrayList constructor throw.
	 */
	public void showPlaceholders(int count) {
		Bitmap image = ImageDrawables.getBitmap(getContext(), 12);
		DisplayMetrics m = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		d.getMetrics(m);
		// The same scaled density as in setThumbnail; setThumbnails then sets it again on the same
		// object, to the same value.
		int dpi = (int) (m.densityDpi / 0.8f);
		image.setDensity(dpi);

		List<Bitmap> images = new ArrayList<Bitmap>(count);
		for (int i = 0; i < count; i++) {
			images.add(image);

		}
		// Goes through setThumbnails, so setThumbnail can later replace single placeholders by
		// index.
		setThumbnails(images);
	}

	public void setDescription(String descriptionText) {
		this.descriptionText.setText(toIdeographicSpaces(descriptionText));
	}


	/**
	 * Installs a new DownloadGridAdapter on each call, shows the grid and hides the spinner; the
	 * error view keeps whatever visibility it had.
	 */
	public void setGridItems(List items) {
		DownloadGridAdapter adapter = new DownloadGridAdapter(context, items);
		thumbnailGrid.setAdapter(adapter);
		thumbnailGrid.setFocusable(false);
		thumbnailGrid.setVisibility(View.VISIBLE);

		loadingContainer.setVisibility(View.GONE);
	}


	public void showLoading() {
		// INVISIBLE rather than GONE, so the grid keeps its measured size and the section does not
		// collapse under the spinner.
		thumbnailGrid.setVisibility(View.INVISIBLE);
		loadingContainer.setVisibility(View.VISIBLE);
		errorContainer.setVisibility(View.GONE);


	}

	/**
	 * Called by ThumbnailClickListener with the tapped button's index. The gallery covers the
	 * content and jumps to that image, which exists because the strip and the gallery were filled
	 * from the same list.
	 */
	@Override
	public void onPageSelected(int position) {
		gallery.setVisibility(View.VISIBLE);
		gallery.setSelection(position);
	}

	public void setHintText(String text) {
		hintText.setText(text);
	}

	/**
	 * Passes on the clicked view itself, so the listener can read its tag.
	 */
	@Override
	public void onClick(View view) {
		if (clickListener != null) {
			clickListener.onClick(view);
		}
	}


	/**
	 * Passes grid item clicks on unchanged.
	 */
	@Override
	public void onItemClick(AdapterView parentView, View itemView, int position, long id) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parentView, itemView, position, id);
		}
	}

}
