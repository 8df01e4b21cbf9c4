package com.telromex.hsb.indicator.indicator.slidebar;

import android.graphics.Canvas;

/**
 * 选中页签下方的滑块
 */
public interface ScrollBar {
	/**
	 * 在页签 [left, right) 的底部 bottom 处画出滑块
	 */
	void draw(Canvas canvas, int left, int right, int bottom);
}
