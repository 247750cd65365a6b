/*
 * Adapts a list of AppInfo records to a grid, one cell per record, with each position doubling as
 * its item id. Each cell is a centered, black TextView that shows the record's title under image
 * 11. A cell handed back for reuse keeps its icon and styling and only gets new text.
 */
package com.ds.imagepreview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.ds.graphics.ImageDrawables;
import com.ds.model.AppInfo;

/**
 * One cell per AppInfo: the app's title under the app icon placeholder.
 */
class DownloadGridAdapter extends BaseAdapter {
	private Context context;
	private List items;

	DownloadGridAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		// A reused view is cast straight to TextView, so only cells built here may come back.
		TextView cell = (TextView) view;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setTextColor(Color.BLACK);
			// The icon is decoded only when a new cell is built; reused cells skip the PNG load.
			cell.setCompoundDrawablesWithIntrinsicBounds(null, ImageDrawables.getDrawable(context, 11), null, null);
		}
		// Every element of items must be an AppInfo, or this cast throws ClassCastException.
		cell.setText(((AppInfo) items.get(i)).title);
		return cell;
	}
}
