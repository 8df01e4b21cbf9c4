/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, not served): a menu
 * layout behind the activity's content; toggle slides the content aside to show the menu, or back.
 * Only the members that the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behindView;
	private final FrameLayout aboveView;
	private final View shadowView;
	private int behindOffset;
	private float behindScrollScale;
	private float fadeDegree;
	private boolean menuShowing = false;

	public SlidingMenu(Context context) {
		super(context);
		behindView = new FrameLayout(context);
		aboveView = new FrameLayout(context);
		shadowView = new View(context);
		addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadowView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		behindView.setVisibility(INVISIBLE);
		shadowView.setVisibility(INVISIBLE);
	}

	public void setMenu(int layoutResId) {
		behindView.removeAllViews();
		View.inflate(getContext(), layoutResId, behindView);
	}

	public void setShadowWidthRes(int resId) {
		shadowView.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		shadowView.requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behindView.getLayoutParams()).rightMargin = behindOffset;
		behindView.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadowView.setBackgroundResource(resId);
	}

	/**
	 * The stand-in opens and shuts the menu only through toggle, whatever the touch mode.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	/**
	 * Moves the activity's content above the menu and puts this view in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			aboveView.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Slides the menu open when it is shut, and shut when it is open.
	 */
	public void toggle(boolean animate) {
		menuShowing = !menuShowing;
		int menuWidth = getWidth() - behindOffset;
		float aboveX = menuShowing ? Math.max(menuWidth, 0) : 0;
		behindView.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		shadowView.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		behindView.setAlpha(menuShowing ? 1f : 1f - fadeDegree);
		float behindX = menuShowing ? 0 : -menuWidth * behindScrollScale;
		float shadowX = aboveX - shadowView.getLayoutParams().width;
		if (animate) {
			aboveView.animate().translationX(aboveX);
			behindView.animate().translationX(behindX);
			shadowView.animate().translationX(shadowX);
		} else {
			aboveView.setTranslationX(aboveX);
			behindView.setTranslationX(behindX);
			shadowView.setTranslationX(shadowX);
		}
	}
}
