/*
 * Draws a filled circle in one fixed color. Its size in dp is converted to pixels once, when the
 * view is built, and onMeasure always reports that square, whatever the parent allows.
 */
package com.ds.imagepreview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.ds.storage.DeviceUtils;

/**
 * One solid round badge, size dp across.
 */
public class SizeBadgeView extends View {
	private int sizePx;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SizeBadgeView(Context context, float size) {
		super(context);
		// The size is rounded to whole dp before conversion, so 12.6 becomes 13 dp, which is 26 px
		// at density 2.
		sizePx = DeviceUtils.dpToPx(context, Math.round(size));
		paint.setColor(0xFF2E7D32);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(sizePx, sizePx);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(sizePx / 2f, sizePx / 2f, sizePx / 2f, paint);
	}
}
