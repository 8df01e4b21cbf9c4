/*
 * Solid-colour scroll bar of fixed height.
 */
package com.telromex.hsb.indicator.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 纯色滑块
 */
public class ColorBar implements ScrollBar {
	private Paint paint = new Paint();
	private int height;

	public ColorBar(Context context, int color, int height) {
		this.height = height;
		paint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas, int left, int right, int bottom) {
		// With height 6 and bottom 100, this fills rows 94 to 100 between left and right.
		canvas.drawRect(left, bottom - height, right, bottom, paint);
	}
}
