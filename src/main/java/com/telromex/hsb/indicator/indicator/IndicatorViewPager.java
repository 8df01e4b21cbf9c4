/*
 * Couples a FixedIndicatorView with a ViewPager in both directions: a tab click moves the pager,
 * and the pager's primary page moves the tab highlight. setAdapter builds one tab per page from
 * the adapter and wraps the adapter in a FragmentPagerAdapter that asks it for fragments.
 */
package com.telromex.hsb.indicator.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把页签栏和 ViewPager 连在一起：页签由适配器生成，点击页签切换页面
 */
public class IndicatorViewPager {
	private final FixedIndicatorView indicatorView;
	private ViewPager viewPager;

	public IndicatorViewPager(FixedIndicatorView indicatorView, ViewPager viewPager) {
		this.indicatorView = indicatorView;
		this.viewPager = viewPager;
		indicatorView.setOnTabClickListener(new FixedIndicatorView.OnTabClickListener() {
			@Override
			public void onTabClick(int position) {
				setCurrentItem(position, true);
			}
		});
	}

	public void setAdapter(final IndicatorFragmentPagerAdapter adapter) {
		// Tabs are built only here, so if the page count changes, setAdapter must be called again
		// to keep tabs and pages matched.
		indicatorView.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No view is recycled here, so getViewForTab always receives null as convertView.
			indicatorView.addTab(adapter.getViewForTab(i, null, indicatorView));
		}
		viewPager.setAdapter(new FragmentPagerAdapter(adapter.fragmentManager) {
			@Override
			public Fragment getItem(int position) {
				return adapter.getFragmentForPage(position);
			}

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				// 滑动翻页时页签跟随
				super.setPrimaryItem(container, position, object);
				indicatorView.setCurrentItem(position);
			}
		});
		// Highlights whatever page the pager already shows, such as page 0 on a fresh pager.
		indicatorView.setCurrentItem(viewPager.getCurrentItem());
	}

	public void setCurrentItem(int item, boolean anim) {
		indicatorView.setCurrentItem(item);
		viewPager.setCurrentItem(item, anim);
	}

	/**
	 * 页签与页面都由 Fragment 提供的适配器
	 */
	public static abstract class IndicatorFragmentPagerAdapter {
		private FragmentManager fragmentManager;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);
	}
}
