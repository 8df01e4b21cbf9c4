/*
 * Shows a swipeable series of full-screen guide images, one per entry of GUIDE_IMAGES, and moves
 * to the login screen when the last image is tapped. The adapter creates and removes plain
 * ImageView pages as the ViewPager asks for them.
 */
package com.telromex.hsb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页：四张引导图，最后一页点击进入登录
 */
public class GuideActivity extends BaseActivity {
	private static final int[] GUIDE_IMAGES = {R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03,
			R.drawable.guide_04};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewPager);
		viewPager.setAdapter(new GuidePagerAdapter());
	}

	/**
	 * 跳转到登录
	 */
	private void goLogin() {
		Intent intent = new Intent();
		intent.setClass(GuideActivity.this, LoginActivity.class);
		startActivity(intent);
		// finish() removes the guide from the back stack, so Back from login does not return here.
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_IMAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GuideActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(GUIDE_IMAGES[position]);
			// Only the last page gets a click listener; with four images that is position 3.
			if (position == GUIDE_IMAGES.length - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goLogin();
					}
				});
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
