/*
 * Shows a small dialog-style screen, built entirely in code, that lets the user refuse notices for
 * one fence or cancel. The buttons carry fixed view ids that onClick matches. Refusing stores the
 * fid extra through DBManager.insertRefusal and returns RESULT_OK, while cancelling closes with
 * the default canceled result.
 */
package com.briteren.witfence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteren.witfence.cjylibrary.CJY_Function;

public class SettingActivity extends Activity implements View.OnClickListener {
	private Context context;
	private DBManager db;
	private String logTag = "SettingActivity";
	private LinearLayout rootLayout, contentLayout, buttonLayout;
	private LinearLayout.LayoutParams rootParams, contentParams, buttonParams;
	private TextView messageText;
	private Button allDisableButton, cancelButton;

	@Override
	public void onClick(View v) {
		// Ids 9998 and 9997 are assigned in onCreate; any other id is ignored.
		switch (v.getId()) {
		// 수신거부 버튼
		case 9998:
			// Without a fid extra, the default 0 is passed to insertRefusal.
			long fid = getIntent().getLongExtra("fid", 0);
			db.insertRefusal(fid);
			setResult(RESULT_OK);
			finish();
			break;

		// 취소 버튼
		case 9997:
			finish();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Every configuration change pins the screen to landscape, following the sensor between
		// the two landscape directions.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		context = this;

		db = new DBManager(context);

		// setFinishOnTouchOutside exists from API 11, the first level above GINGERBREAD_MR1; on
		// older devices the call is skipped.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			setFinishOnTouchOutside(false);
		}

		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setPadding(20, 20, 20, 20);

		BitmapDrawable background = new BitmapDrawable(
				CJY_Function.getBitmapFromAsset(context, "bg_agree.png"));
		rootLayout.setBackgroundDrawable(background);

		// A transparent window means only the asset image drawn on rootLayout is visible.
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		rootParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 메세지 부분
		contentLayout = new LinearLayout(context);
		contentParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		messageText = new TextView(context);
		messageText.setText("알림메세지 수신을 원치않으시면\n수신거부를 눌러주세요.\n");
		messageText.setTextColor(Color.BLACK);

		contentLayout.addView(messageText);

		// 각 버튼 부분
		buttonLayout = new LinearLayout(context);
		buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		allDisableButton = new Button(context);
		// Zero width with weight 1 gives each button half of the row; both buttons share this one
		// params object.
		LinearLayout.LayoutParams halfWidthParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		allDisableButton.setText("수신거부");
		allDisableButton.setId(9998);

		cancelButton = new Button(context);
		cancelButton.setText("취소");
		cancelButton.setId(9997);

		buttonLayout.addView(allDisableButton, halfWidthParams);
		buttonLayout.addView(cancelButton, halfWidthParams);

		rootLayout.addView(contentLayout, contentParams);
		rootLayout.addView(buttonLayout, buttonParams);

		setContentView(rootLayout, rootParams);

		// Listeners are attached last, and both route to onClick in this activity.
		allDisableButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
}
