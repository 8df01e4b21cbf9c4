/*
 * Transition listener that gives selected tabs one text size and colour and unselected tabs
 * another.
 */
package com.telromex.hsb.indicator.indicator.transition;

import android.view.View;
import android.widget.TextView;

/**
 * 选中与未选中页签的文字大小和颜色
 */
public class OnTransitionTextListener implements OnTransitionListener {
	private float selectSize;
	private float unSelectSize;
	private int selectColor;
	private int unSelectColor;

	public OnTransitionTextListener(float selectSize, float unSelectSize, int selectColor, int unSelectColor) {
		this.selectSize = selectSize;
		this.unSelectSize = unSelectSize;
		this.selectColor = selectColor;
		this.unSelectColor = unSelectColor;
	}

	@Override
	public void onTransition(View tabView, boolean selected) {
		// Tabs that are not TextViews are left unchanged.
		if (tabView instanceof TextView) {
			TextView textView = (TextView) tabView;
			// The one-argument setTextSize takes scaled pixels (sp), so both sizes are sp values.
			textView.setTextSize(selected ? selectSize : unSelectSize);
			textView.setTextColor(selected ? selectColor : unSelectColor);
		}
	}
}
