/*
 * Stand-in for android-wheel's kankan.wheel.widget.adapters.WheelViewAdapter (not served): the
 * rows that a WheelView shows.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
