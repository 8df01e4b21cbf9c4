/*
 * Builds a dialog anchored to the bottom of the screen: a list of tappable text rows followed by a
 * cancel row. builder() must run first, because it creates the dialog and content layout that
 * setCancelable, the row click handlers and show all use. Rows are only queued in sheetItems and
 * are attached to the layout in show. Each row passes its 1-based position to its listener and
 * then dismisses the dialog.
 */
package com.telromex.hsb.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telromex.hsb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从屏幕底部弹出的选项列表，末尾是取消行
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private List<TextView> sheetItems = new ArrayList<TextView>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = View.inflate(context, R.layout.view_actionsheet, null);
		// The minimum width is the full screen width, so the sheet spans the whole bottom edge.
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param listener 点击后回调，which 从 1 开始
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The position is fixed when the item is added: the first row gets 1 and the third gets 3,
		// whatever is added later.
		final int which = sheetItems.size() + 1;
		TextView textView = new TextView(context);
		textView.setText(strItem);
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
		textView.setTextColor(context.getResources().getColor(
				color == SheetItemColor.Red ? R.color.actionsheet_red : R.color.actionsheet_blue));
		float scale = context.getResources().getDisplayMetrics().density;
		// Row height is 45 dp converted to pixels; at density 2.0 that is 90 px.
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * scale)));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(which);
				dialog.dismiss();
			}
		});
		sheetItems.add(textView);
		return this;
	}

	public void show() {
		// Rows are attached in the order they were added, so the on-screen order matches the which
		// numbers.
		for (TextView item : sheetItems) {
			lLayout_content.addView(item);
		}
		dialog.show();
	}

	public enum SheetItemColor {
		Blue, Red
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}
