/*
 * Callback that restyles one tab when its selected state is set.
 */
package com.telromex.hsb.indicator.indicator.transition;

import android.view.View;

/**
 * 页签选中状态变化时改变页签的外观
 */
public interface OnTransitionListener {
	void onTransition(View tabView, boolean selected);
}
