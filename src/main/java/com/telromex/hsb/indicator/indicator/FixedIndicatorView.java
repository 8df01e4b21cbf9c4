/*
 * Horizontal row of equal-width tabs that marks one tab as current and restyles the tabs through
 * an optional transition listener. After the children are drawn, it paints a scroll bar under the
 * current tab. Tab clicks are only reported to the OnTabClickListener; the current tab changes
 * only when setCurrentItem is called.
 */
package com.telromex.hsb.indicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telromex.hsb.indicator.indicator.slidebar.ScrollBar;
import com.telromex.hsb.indicator.indicator.transition.OnTransitionListener;

/**
 * 等宽页签栏：每页一个页签，点击页签选中对应的页
 */
public class FixedIndicatorView extends LinearLayout {
	private ScrollBar scrollBar;
	private OnTransitionListener onTransitionListener;
	private OnTabClickListener onTabClickListener;
	/**
	 * Index of the selected child; if it points past the last tab, no tab is selected and no bar
	 * is drawn.
	 */
	private int currentItem = 0;

	public FixedIndicatorView(Context context) {
		super(context);
		init();
	}

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	public void setScrollBar(ScrollBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	public void setOnTransitionListener(OnTransitionListener onTransitionListener) {
		this.onTransitionListener = onTransitionListener;
		// The listener is applied at once, so existing tabs are restyled without waiting for a
		// selection change.
		updateTabs();
	}

	void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}

	/**
	 * 加入一个等宽页签
	 */
	void addTab(View tabView) {
		// The index is taken before adding, so the first tab is 0 and the second is 1, and each
		// click reports that fixed index.
		final int position = getChildCount();
		// Width 0 with weight 1 splits the row evenly; three tabs each get a third.
		addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTabClickListener != null) {
					onTabClickListener.onTabClick(position);
				}
			}
		});
		updateTabs();
	}

	void setCurrentItem(int item) {
		currentItem = item;
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == currentItem);
			if (onTransitionListener != null) {
				onTransitionListener.onTransition(tab, i == currentItem);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = getChildAt(currentItem);
		if (scrollBar != null && tab != null) {
			scrollBar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
		}
	}

	interface OnTabClickListener {
		void onTabClick(int position);
	}
}
