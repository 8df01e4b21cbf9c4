/*
 * Settings screen that shows the logged-in account name, with a back arrow that closes it and a
 * row that opens password change.
 */
package com.telromex.hsb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telromex.hsb.util.CacheDataUtil;
import com.telromex.hsb.util.ConvertUtil;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTitle();
		initContrls();
	}

	private void initTitle() {
		ImageView mBackImage = (ImageView) findViewById(R.id.title_back_image);
		TextView mTitleText = (TextView) findViewById(R.id.title_text_view);
		mTitleText.setText("设置");
		mBackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initContrls() {
		TextView mAccountText = (TextView) findViewById(R.id.setting_account_text);
		// Reads the nurse cached at login; getParamString turns a null register name into an empty
		// string rather than the text "null".
		mAccountText.setText(ConvertUtil.getParamString(CacheDataUtil.getInstance().getNurseInfo().getRegisterName()));
		findViewById(R.id.setting_password_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings screen is not finished, so returning from password change lands
				// back here.
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, ModifyPasswordActivity.class);
				startActivity(intent);
			}
		});
	}
}
