/*
 * Gallery that creates its own GalleryAdapter in its constructor and passes bitmap updates on to
 * it, and that turns each fling into a single step left or right.
 */
package com.ds.imagepreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

public class PreviewGallery extends Gallery {
	/**
	 * Used for both item dimensions in GalleryAdapter.getView.
	 */
	int itemSize = LayoutParams.FILL_PARENT;

	public PreviewGallery(Context context) {
		this(context, null);
	}

	public PreviewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new GalleryAdapter(this));
	}

	/**
	 * True when the second touch lies to the right of the first, i.e. a rightward swipe; equal X
	 * gives false, so the fling becomes a right step.
	 */
	private boolean isFlingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}


	/**
	 * The index must already exist in the adapter's list or List.set throws, so setBitmaps has to
	 * run first.
	 */
	public void setBitmapAt(Bitmap bitmap, int i) {
		GalleryAdapter adapter = (GalleryAdapter) getAdapter();
		adapter.getBitmaps().set(i, bitmap);
		adapter.notifyDataSetChanged();
	}


	public void setBitmaps(List images)
	{
		GalleryAdapter adapter = (GalleryAdapter) getAdapter();
		adapter.setBitmaps(images);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Move one item per fling instead of scrolling freely
		final int keyCode = isFlingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT :
				KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode,null);
		return true;
	}
	

}
