/*
 * Runs once at process start to set up shared preferences and the image loader before any screen
 * uses them.
 */
package com.telromex.hsb;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telromex.hsb.util.SharedPreferencesHelper;

/**
 * 应用入口：初始化图片加载器和偏好设置
 */
public class NurseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// This must come before any SharedPreferencesHelper read or write.
		SharedPreferencesHelper.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
