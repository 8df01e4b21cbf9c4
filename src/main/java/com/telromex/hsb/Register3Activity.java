/*
 * Final registration screen, shown after a successful sign-up; it offers a way on to
 * AuthenticationActivity or to MainActivity.
 */
package com.telromex.hsb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Register3Activity extends BaseActivity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register3);
    inPutManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    initDialog();
    initTitle();
    initContrls();
  }

  private void initTitle() {
    ImageView mBackImage = (ImageView) findViewById(R.id.title_back_image);
    TextView title = (TextView) findViewById(R.id.title_text_view);
    title.setText("用户注册");
    // The title's back arrow is hidden. Each button finishes this screen after starting the next
    // one, so the user does not return here.
    mBackImage.setVisibility(View.INVISIBLE);
  }

  private void initContrls() {
    Button mAutBtn = (Button) findViewById(R.id.register3_authentication_btn);
    Button mHomeBtn = (Button) findViewById(R.id.register3_home_btn);
    mAutBtn.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(Register3Activity.this, AuthenticationActivity.class);
        startActivity(intent);
        finish();
      }
    });
    mHomeBtn.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(Register3Activity.this, MainActivity.class);
        startActivity(intent);
        finish();
      }
    });
  }

}
