/*
 * Wraps a styled Dialog with an optional title, a message, a positive button and an optional
 * negative button. builder() must be called first. It inflates the layout, hides the title, the
 * negative button and the divider, and gives the positive button a default label and a handler
 * that only dismisses. The setters fill the views and showNegBtn, and show() chooses the button
 * backgrounds from that flag just before displaying.
 */
package com.telromex.hsb.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telromex.hsb.R;

/**
 * 提示对话框：标题、内容和一到两个按钮，按下按钮执行其监听并关闭对话框
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private ImageView img_line;
	private boolean showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = View.inflate(context, R.layout.view_alertdialog, null);
		LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setText("确定");
		btn_pos.setOnClickListener(dismissThen(null));
		img_line = (ImageView) view.findViewById(R.id.img_line);
		img_line.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// The panel is 85% of the screen width; on a 1080 px screen that is 918 px.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		lLayout_bg.setLayoutParams(new android.widget.FrameLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final OnClickListener listener) {
		btn_pos.setText(text);
		// Every button listener is wrapped by dismissThen, so the dialog closes after the caller's
		// code has run.
		btn_pos.setOnClickListener(dismissThen(listener));
		return this;
	}

	public AlertDialog setNegativeButton(String text, final OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(text);
		btn_neg.setOnClickListener(dismissThen(listener));
		return this;
	}

	public void show() {
		// With a negative button, the positive one takes the right-hand background and the divider
		// shows. Otherwise the positive button takes the single full-width background.
		if (showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			img_line.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
		} else {
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		dialog.show();
	}

	private OnClickListener dismissThen(final OnClickListener listener) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener gives a button that only dismisses, as the default positive
				// button does.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		};
	}
}
