package com.ds.imagepreview;

import android.content.Context;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, since it sits in the panel's ScrollView, which would
 * otherwise give it the height of one row.
 */
public class DownloadGridView extends GridView {

	public DownloadGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int allRows = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, allRows);
	}
}
