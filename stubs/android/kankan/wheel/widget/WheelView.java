/*
 * Stand-in for android-wheel's kankan.wheel.widget.WheelView (not served): shows visibleItems
 * rows of the adapter around the current row; a tap on a row, or a drag of a row's height, makes
 * a row current. Only the members that the app calls.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Rows change only in whole steps, one per row height dragged, without the fling or smooth
 * scrolling of android-wheel's WheelView.
 */
public class WheelView extends android.widget.LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private int foregroundResource;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	private float lastY;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		foregroundResource = resource;
		rebuild();
	}

	public void setShadowColor(int start, int middle, int end) {
		int[] colors = {start, middle, end};
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		currentItem = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void setCurrentItem(int index) {
		int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
		if (index >= 0 && index < count && index != currentItem) {
			currentItem = index;
			rebuild();
		}
	}

	private void rebuild() {
		removeAllViews();
		int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
		// Near either end the window is clamped to the adapter, so the current row leaves the
		// middle, whereas android-wheel keeps it centered.
		int first = Math.max(0, Math.min(currentItem - visibleItems / 2, count - visibleItems));
		for (int i = first; i < Math.min(count, first + visibleItems); i++) {
			final int index = i;
			View row = viewAdapter.getItem(index, null, this);
			if (index == currentItem && foregroundResource != 0) {
				// The foreground marks only the current row, not a band drawn across the center as
				// in android-wheel.
				row.setBackgroundResource(foregroundResource);
			}
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(row);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && rowHeight() > 0
				&& Math.abs(event.getY() - lastY) >= rowHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && rowHeight() > 0) {
			int rows = (int) ((lastY - event.getY()) / rowHeight());
			if (rows != 0) {
				lastY -= rows * rowHeight();
				setCurrentItem(Math.max(0, Math.min(currentItem + rows, viewAdapter.getItemsCount() - 1)));
			}
		}
		return true;
	}

	private int rowHeight() {
		return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int shadowHeight = rowHeight();
		if (topShadow != null && shadowHeight > 0) {
			topShadow.setBounds(0, 0, getWidth(), shadowHeight);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
	}
}
