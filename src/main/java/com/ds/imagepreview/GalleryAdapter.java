/*
 * Feeds a PreviewGallery with bitmaps: it keeps the list, and each item is shown in an ImageView
 * whose drawable comes from ImageDrawables.toDrawable. PreviewGallery either swaps the whole list
 * through setBitmaps or edits one slot in the live list returned by getBitmaps.
 */
package com.ds.imagepreview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.ds.graphics.ImageDrawables;

class GalleryAdapter extends BaseAdapter {
	List bitmaps = new ArrayList();
	final PreviewGallery gallery;

	GalleryAdapter(PreviewGallery gallery)
	{
		this.gallery = gallery;
	}

	/**
	 * Returns the field itself, and PreviewGallery.setBitmapAt calls set on it, so the list held
	 * here must support set.
	 */
	public List getBitmaps()
	{
		return bitmaps;
	}


	public void setBitmaps(List images)
	{
		bitmaps = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return bitmaps.size();
	}

	@Override
	public Object getItem(int i)
	{
		return bitmaps.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		// A recycled view is reused as it is; only a newly created ImageView gets fit-centre
		// scaling and square layout params built from the gallery's itemSize.
		if (view == null)
		{
			view = new ImageView(gallery.getContext());
			((ImageView) view).setAdjustViewBounds(true);
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
			((ImageView) view).setLayoutParams(new Gallery.LayoutParams(gallery.itemSize, gallery.itemSize));
		}
		Bitmap bmp = (Bitmap) bitmaps.get(i);
		Drawable d = ImageDrawables.toDrawable(gallery.getContext(), bmp);
		((ImageView) view).setImageDrawable(d);
		return view;
	}
}
