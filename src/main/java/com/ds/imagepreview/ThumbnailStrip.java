/*
 * Horizontal row of equally weighted image buttons, one per bitmap. setImages rebuilds all the
 * buttons, tags each with its index for ThumbnailClickListener, and posts a ThumbnailSizer to fix
 * its height; setThumbnailAt swaps one button's image in place.
 */
package com.ds.imagepreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import com.ds.graphics.ImageDrawables;
import com.ds.storage.DeviceUtils;

public class ThumbnailStrip extends LinearLayout {
	/**
	 * Holds only the button most recently created by setImages.
	 */
	ImageButton currentButton;
	PreviewSelectionListener listener = null;
	Context context;

	public ThumbnailStrip(Context context) {
		super(context);
		setBackgroundColor(0xFFECECEC);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.context = context;
	}

	/**
	 * The index must address an existing child, because getChildAt returns null past the end.
	 */
	public void setThumbnailAt(Bitmap bmp, int i) {
		ImageButton button = (ImageButton) getChildAt(i);
		button.setBackgroundDrawable(ImageDrawables.toDrawable(context, bmp));
	}

	public void setListener(PreviewSelectionListener listener) {
		this.listener = listener;
	}


	public void setImages(List images) {
		removeAllViews();
		for (int i = 0; i < images.size(); i++) {

			currentButton = new ImageButton(context);
			currentButton.setBackgroundDrawable(ImageDrawables.toDrawable(context, (Bitmap) images.get(i)));
			currentButton.setTag(i);

			// The height starts at the bitmap's own pixel height; the posted ThumbnailSizer later
			// replaces it with a value derived from the screen width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					((Bitmap) images.get(i)).getHeight());
			params.weight = 1;
			int margin = DeviceUtils.dpToPx(context, 3);
			params.bottomMargin = params.topMargin = params.leftMargin = params.rightMargin = margin;
			addView(currentButton, params);
			currentButton.setOnClickListener(new ThumbnailClickListener(this));

			if (images.size() > 0) {
				currentButton.post(new ThumbnailSizer(this, currentButton, params, images));
			}
		}
	}
}
