/*
 * Base fragment that lets subclasses build their view Activity-style and share one loading dialog.
 * The final onCreateView keeps the inflater and container, calls the onCreateView(Bundle) hook,
 * then returns the view that setContentView inflated. The hook must therefore call setContentView,
 * or the fragment shows no view. initDialog creates the dialog, and showDialog and hideDialog then
 * toggle it.
 */
package com.telromex.hsb;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/***
 *  FRAGMENT基类
 *
 */
public class BaseFragment extends Fragment {

	/*** 当前界面的视图 */
	private View contentView;

	private LayoutInflater inflater;

	private ViewGroup container;

	/*** 等待对话框 */
	protected Dialog dialog;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		onCreateView(savedInstanceState);
		return contentView;
	}

	/***
	 * 子类在此创建界面
	 */
	protected void onCreateView(Bundle savedInstanceState) {
	}

	/***
	 * 子类被选中时初始化
	 */
	protected void initFragment() {
	}

	public void setContentView(int layoutResID) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		contentView = inflater.inflate(layoutResID, container, false);
	}

	public View findViewById(int id) {
		return contentView != null ? contentView.findViewById(id) : null;
	}

	/***
	 * 初始化对话框
	 */
	protected void initDialog() {
		dialog = new Dialog(getActivity(), R.style.LoadingDialogStyle);
		View view = View.inflate(getActivity(), R.layout.dialog_loading, null);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		// Calling show() then hide() builds the dialog once but leaves it hidden.
		dialog.show();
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

	@Override
	public void onDestroy() {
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
