/*
 * Base screen class that gives subclasses a shared loading dialog, hides the soft keyboard when
 * the screen is touched, and turns any object into a message string. The dialog only works after a
 * subclass calls initDialog, and keyboard hiding only after a subclass assigns inPutManager; until
 * then null checks skip both.
 */
package com.telromex.hsb;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;

/***
 *  ACTIVITY基类
 *
 */
public class BaseActivity extends Activity {

	/***图片加载器*/
	protected ImageLoader	imageLoader	= ImageLoader.getInstance();

	/**
	 * Left null here, so onTouchEvent does nothing to the keyboard until a subclass sets it.
	 */
	protected InputMethodManager inPutManager;

	/*** 等待对话框 */
	protected Dialog		dialog;

	/***
	 * 初始化对话框
	 */
	protected void initDialog() {
		dialog = new Dialog(this, R.style.LoadingDialogStyle);
		View view = View.inflate(this, R.layout.dialog_loading, null);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
		// Showing and then hiding leaves the dialog built but invisible, so showDialog only has to
		// make it visible again.
		dialog.hide();
	}

	/***
	 * 显示对话框
	 */
	public void showDialog() {
		if (dialog != null) {
			dialog.show();
		}
	}

	/***
	 * 隐藏对话框
	 */
	public void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.hide();
		}
	}

	/***
	 * 按下屏幕
	 */
	// 屏幕上的点击事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (inPutManager != null) {
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					// 强制隐藏输入法面板
					inPutManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 销毁一个ACTIVITY
	 */
	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/***
	 * 获取对象的描述字符串
	 * @param object 调用对象的toString方法,如果obj为空,返回未知错误
	 */
	protected String getMessage(final Object object) {
		return object != null ? object.toString() : "未知错误";
	}
}
