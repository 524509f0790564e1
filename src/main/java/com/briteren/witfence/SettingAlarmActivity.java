/*
 * Builds a settings screen entirely in code, with no XML layout, where the user agrees to or
 * refuses notifications, picks an alert mode and chooses a daily start and end time. onCreate
 * loads the saved values from the private "Setting" preferences into fields, builds the view tree
 * and checks the matching controls. The radio-group and time-picker callbacks then update those
 * same fields as the user edits. Nothing is written back until OK passes the time check in
 * onClick, which commits all six values together and starts CouPonBoxImgActivty. Cancel and back
 * discard edits and, when launched with the "couponbox" extra, start that activity first.
 */
package com.briteren.witfence;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.briteren.witfence.cjylibrary.CJY_Function;

public class SettingAlarmActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, TimePicker.OnTimeChangedListener {

	/*
	 * views
	 */
	private LinearLayout rootLayout, titleLayout, bodyLayout, settingsLayout,
			receiveTitleLayout, receiveOptionLayout, timeLayout,
			timeTitleLayout, timeRowLayout, buttonBarLayout, startPickerLayout,
			endPickerLayout, separatorLayout, receiveDescLayout, modeLayout;

	private Button backButton, okButton;

	private TextView titleText, timeTitleText, receiveTitleText,
			receiveDescText;

	/**
	 * Both groups report to the same onCheckedChanged, so their button ids (1–2 and 3–5) must stay
	 * distinct across the two groups.
	 */
	private RadioGroup receiveGroup, modeGroup;

	private RadioButton receiveAgreeButton, receiveRefuseButton,
			modeAlarmButton, modeVibrateButton, modeSilentButton;

	private TimePicker startPicker, endPicker;

	private LinearLayout.LayoutParams rootParams, titleParams, bodyParams,
			settingsParams, receiveTitleParams, receiveOptionParams,
			timeParams, timeTitleParams, timeRowParams, buttonBarParams,
			startPickerParams, endPickerParams, separatorParams,
			receiveDescParams, modeParams;

	/*
	 * Icons
	 */
	private Drawable barDrawable;

	/*
	 * variable
	 */
	private String logTag, mode;

	/**
	 * Working copies of the settings: loaded from prefs in onCreate, changed by the listeners, and
	 * persisted only by the OK branch of onClick.
	 */
	private boolean isAgree;

	/**
	 * Hours are 0–23 because both pickers use 24-hour view; screenWidth and screenHeight are raw
	 * pixels and drive every size computed in onCreate.
	 */
	private int startHour, startMinute, endHour, endMinute, screenWidth,
			screenHeight;

	/**
	 * Holds the "intentflag" extra, which may be null when the extra is absent; compared only
	 * against "couponbox".
	 */
	private String intentFlag;

	/**
	 * Private "Setting" preferences, opened in onCreate; keys written in onClick must match the
	 * keys read there.
	 */
	private SharedPreferences prefs;

	/**
	 * Set to this in onCreate; methods that build views or dialogs from it must run after
	 * onCreate.
	 */
	private Context context;

	/**
	 * These defaults last only until onCreate, which overwrites isAgree from prefs and intentFlag
	 * from the launching intent.
	 */
	public SettingAlarmActivity() {
		logTag = "SettingAlarmActivity";
		isAgree = true;
		intentFlag = "";
	}

	/**
	 * 세팅된 시간이 올바르지 않을경우 보여줄 다이얼로그를 생성
	 */
	private void showTimeWarning() {

		// Relies on the context field, so this can be shown only after onCreate has run.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setPositiveButton("확인", new SettingAlarmDismissListener(this));

		builder.setMessage("시간을 확인해주시기 바랍니다.");

		builder.show();

	}

	@Override
	public void onBackPressed() {

		// Calling equals on the literal keeps a null intentFlag from throwing; the new activity is
		// started before the default back handling finishes this one.
		if ("couponbox".equals(intentFlag)) {
			startActivity(new Intent(context, CouPonBoxImgActivty.class));
		}

		super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Cases 1–2 come from receiveGroup and 3–5 from modeGroup; one switch serves both because
		// the ids never overlap.
		switch (checkedId) {
		case 1:
			isAgree = true;
			// This also runs on the first setChecked in onCreate, which is what gives
			// receiveDescText its initial text.
			receiveDescText.setText("지오펜싱 쿠폰 서비스의  알림 정보 수신 동의를 합니다.");
			break;
		case 2:
			isAgree = false;
			receiveDescText.setText("지오펜싱 쿠폰 서비스의 알림 정보 수신을 거절합니다.");
			break;
		case 3:
			Log.i(logTag, "알림음 checkedId : " + checkedId);
			// Mode codes "S", "V" and "M" are the strings persisted under "mode" and matched again
			// in onCreate.
			mode = "S";
			break;
		case 4:
			Log.i(logTag, "진동 checkedId : " + checkedId);
			mode = "V";
			break;
		case 5:
			Log.i(logTag, "무음 checkedId : " + checkedId);
			mode = "M";
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {

		// 5445 is the back button and 4554 the OK button, ids assigned in onCreate.
		switch (v.getId()) {

		// 취소
		case 5445:

			if ("couponbox".equals(intentFlag)) {
				startActivity(new Intent(context, CouPonBoxImgActivty.class));
			}
			finish();

			break;

		// 확인
		case 4554:

			Log.i(logTag, "시작분 :" + startMinute + ",끝분 :" + endMinute);

			Log.i(logTag, "시작시 :" + startHour + ",끝시 :" + endHour);

			// Start must be strictly before end on the same day: 9:00–18:00 saves, 9:30–9:30 and
			// 22:00–6:00 both show the warning.
			if (startHour > endHour) {
				showTimeWarning();
			}

			else if (startHour == endHour) {
				// With equal hours the minutes decide; equal minutes count as invalid, so the
				// default 0:00–0:00 is rejected until a picker changes.
				if (startMinute >= endMinute) {
					showTimeWarning();
				} else {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("isAgree", isAgree);
					editor.putString("mode", mode);
					editor.putInt("startTime_H", startHour);
					editor.putInt("startTime_M", startMinute);
					editor.putInt("endTime_H", endHour);
					editor.putInt("endTime_M", endMinute);

					// commit writes synchronously, so all six values are stored before
					// CouPonBoxImgActivty is started.
					editor.commit();
					startActivity(new Intent(context, CouPonBoxImgActivty.class));
				}
			} else {

				// Reached when startHour < endHour, where minutes cannot make the range invalid,
				// e.g. 8:50–9:10.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isAgree", isAgree);
				editor.putString("mode", mode);
				editor.putInt("startTime_H", startHour);
				editor.putInt("startTime_M", startMinute);
				editor.putInt("endTime_H", endHour);
				editor.putInt("endTime_M", endMinute);

				editor.commit();

				startActivity(new Intent(context, CouPonBoxImgActivty.class));
			}

			break;

		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		context = this;

		/*
		 * currently display metrics
		 */
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Pixel sizes of the current display; every layout size below is a fraction of these two
		// values.
		getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		/*
		 * read intent flag
		 */
		intentFlag = getIntent().getStringExtra("intentflag");

		/*
		 * get shared preference
		 */
		prefs = context.getSharedPreferences("Setting", MODE_PRIVATE);

		/*
		 * get alarm settings
		 */
		isAgree = prefs.getBoolean("isAgree", true);
		// "S" is the default mode, so a fresh install starts with the alarm-sound button checked.
		mode = prefs.getString("mode", "S");

		// All four default to 0, giving 0:00–0:00 on first launch.
		startHour = prefs.getInt("startTime_H", 0);
		startMinute = prefs.getInt("startTime_M", 0);
		endHour = prefs.getInt("endTime_H", 0);
		endMinute = prefs.getInt("endTime_M", 0);

		/*
		 * root layout
		 */
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		/*
		 * title layout
		 */
		titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER);

		// CJY_Function.getBitmapFromAsset loads the bar image from assets; the same field is later
		// reassigned to the button-bar image.
		barDrawable = new BitmapDrawable(
				CJY_Function.getBitmapFromAsset(context, "bar_tit.png"));
		titleLayout.setBackgroundDrawable(barDrawable);
		// The weights are title 7, body 86 and button bar 7. These sum to 100, so with zero
		// heights the title and button bars each get 7% of the height.
		titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 7f);
		titleParams.gravity = Gravity.CENTER;

		titleText = new TextView(context);
		titleText.setText("설정");
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(17f);
		titleLayout.addView(titleText);

		/*
		 * body layout
		 */
		bodyLayout = new LinearLayout(context);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setGravity(Gravity.CENTER);
		bodyLayout.setPadding(10, 10, 10, 10);
		// Weight 86 of the root's 100 goes to the body, leaving the title and button bars their 7
		// each.
		bodyParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 86);

		/*
		 * settings layout -- receiving condition, alarm mode
		 */
		settingsLayout = new LinearLayout(context);
		settingsLayout.setOrientation(LinearLayout.VERTICAL);
		settingsLayout.setGravity(Gravity.CENTER);

		Bitmap bgSetting1Bitmap = CJY_Function.getBitmapFromAsset(context,
				"bg_setting_1.png");
		Drawable bgSetting1Drawable = new BitmapDrawable(bgSetting1Bitmap);
		settingsLayout.setBackgroundDrawable(bgSetting1Drawable);
		// Heights wrap content, so the 30 and 70 weights split only the body space left over after
		// measuring, roughly 30% to settings and 70% to times.
		settingsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 30);

		/*
		 * receivetitleLayout
		 */
		receiveTitleLayout = new LinearLayout(context);
		receiveTitleLayout.setOrientation(LinearLayout.VERTICAL);
		receiveTitleLayout.setGravity(Gravity.CENTER);
		receiveTitleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		receiveTitleText = new TextView(context);
		receiveTitleText.setText("알람설정");
		receiveTitleText.setTextColor(Color.BLACK);
		receiveTitleText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		receiveTitleLayout.addView(receiveTitleText);

		/*
		 * receiveOptionLayout
		 */
		receiveOptionLayout = new LinearLayout(context);
		receiveOptionLayout.setOrientation(LinearLayout.VERTICAL);
		receiveOptionLayout.setGravity(Gravity.CENTER);
		receiveOptionParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		receiveGroup = new RadioGroup(context);
		receiveGroup.setOrientation(RadioGroup.HORIZONTAL);

		receiveAgreeButton = new RadioButton(context);
		// Ids are fixed numbers so onCheckedChanged can tell the buttons apart by id alone.
		receiveAgreeButton.setId(1);
		receiveAgreeButton.setText("수신동의");
		receiveAgreeButton.setTextColor(Color.BLACK);

		receiveRefuseButton = new RadioButton(context);
		receiveRefuseButton.setId(2);
		receiveRefuseButton.setText("수신거절");
		receiveRefuseButton.setTextColor(Color.BLACK);

		LinearLayout receiveSpacer = new LinearLayout(context);
		// Zero-height spacer whose width is a twentieth of the screen, e.g. 1080 / 20 = 54 px
		// between the two radio buttons.
		LinearLayout.LayoutParams receiveSpacerParams = new LinearLayout.LayoutParams(
				screenWidth / 20, 0);

		receiveGroup.addView(receiveAgreeButton);
		receiveGroup.addView(receiveSpacer, receiveSpacerParams);
		receiveGroup.addView(receiveRefuseButton);

		receiveDescLayout = new LinearLayout(context);
		receiveDescLayout.setOrientation(LinearLayout.VERTICAL);
		receiveDescParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		receiveDescText = new TextView(context);
		receiveDescText.setTextColor(Color.BLACK);

		// Registering the listener before setChecked makes the initial selection go through
		// onCheckedChanged, setting isAgree and the description text.
		receiveGroup.setOnCheckedChangeListener(this);

		if (isAgree) {
			receiveAgreeButton.setChecked(true);
		} else {
			receiveRefuseButton.setChecked(true);
		}

		receiveDescLayout.addView(receiveDescText);
		receiveOptionLayout.addView(receiveGroup);

		/*
		 * modeLayout
		 */
		modeLayout = new LinearLayout(context);
		modeLayout.setOrientation(LinearLayout.VERTICAL);
		modeLayout.setGravity(Gravity.CENTER);
		modeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		modeGroup = new RadioGroup(context);
		modeGroup.setOrientation(RadioGroup.HORIZONTAL);

		modeAlarmButton = new RadioButton(context);
		modeAlarmButton.setId(3);
		modeAlarmButton.setText("알림음");
		modeAlarmButton.setTextColor(Color.BLACK);

		modeVibrateButton = new RadioButton(context);
		modeVibrateButton.setId(4);
		modeVibrateButton.setText("진동");
		modeVibrateButton.setTextColor(Color.BLACK);

		modeSilentButton = new RadioButton(context);
		modeSilentButton.setId(5);
		modeSilentButton.setText("무음");
		modeSilentButton.setTextColor(Color.BLACK);

		LinearLayout alarmVibrateSpacer = new LinearLayout(context);
		LinearLayout.LayoutParams alarmVibrateSpacerParams = new LinearLayout.LayoutParams(
				screenWidth / 20, 0);

		LinearLayout vibrateSilentSpacer = new LinearLayout(context);
		LinearLayout.LayoutParams vibrateSilentSpacerParams = new LinearLayout.LayoutParams(
				screenWidth / 20, 0);

		modeGroup.addView(modeAlarmButton);
		modeGroup.addView(alarmVibrateSpacer, alarmVibrateSpacerParams);
		modeGroup.addView(modeVibrateButton);
		modeGroup.addView(vibrateSilentSpacer, vibrateSilentSpacerParams);
		modeGroup.addView(modeSilentButton);

		// Registered before the initial check, so setChecked below reruns onCheckedChanged and
		// reassigns mode to the same code.
		modeGroup.setOnCheckedChangeListener(this);

		// A stored mode other than S, V or M checks no button; mode then keeps that string and
		// would be saved back unchanged.
		if (mode.equals("S")) {
			modeAlarmButton.setChecked(true);
		} else if (mode.equals("V")) {
			modeVibrateButton.setChecked(true);
		} else if (mode.equals("M")) {
			modeSilentButton.setChecked(true);
		}
		modeLayout.addView(modeGroup);

		/*
		 * add layouts to settingsLayout
		 */
		settingsLayout.addView(receiveTitleLayout, receiveTitleParams);
		settingsLayout.addView(receiveOptionLayout, receiveOptionParams);
		settingsLayout.addView(receiveDescLayout, receiveDescParams);
		settingsLayout.addView(modeLayout, modeParams);

		/*
		 * time layout -- contains 2 timepickers
		 */
		timeLayout = new LinearLayout(context);
		timeLayout.setOrientation(LinearLayout.VERTICAL);
		timeLayout.setGravity(Gravity.CENTER);
		timeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 70);

		/*
		 * timetitlelayout
		 */
		timeTitleLayout = new LinearLayout(context);
		timeTitleLayout.setOrientation(LinearLayout.VERTICAL);
		timeTitleLayout.setGravity(Gravity.CENTER);
		timeTitleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		timeTitleText = new TextView(context);
		timeTitleText.setText("알람 수신 시각 설정");
		timeTitleText.setTextColor(Color.BLACK);
		timeTitleText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		timeTitleLayout.addView(timeTitleText);

		/*
		 * time row layout
		 */
		timeRowLayout = new LinearLayout(context);
		timeRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		timeRowLayout.setGravity(Gravity.CENTER);
		timeRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		startPickerLayout = new LinearLayout(context);
		startPickerLayout.setOrientation(LinearLayout.VERTICAL);
		startPickerLayout.setBackgroundColor(Color.parseColor("#fedcab"));
		startPickerParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 40);
		// Negative margin pulls the start picker left, e.g. 1080 / 15 = 72 px, offsetting the
		// space left around the scaled-down picker.
		startPickerParams.leftMargin = -screenWidth / 15;

		/*
		 * start time picker
		 */
		Log.i(logTag, "starttime:" + startHour + "," + startMinute
				+ ",endtime : " + endHour + "," + endMinute);

		startPicker = new TimePicker(context);
		// setScaleX and setScaleY exist only from Honeycomb on, so older devices show the picker
		// at full size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			startPicker.setScaleX(0.7f);
			startPicker.setScaleY(0.7f);
		}

		// onTimeChanged writes the start fields only for id 6.
		startPicker.setId(6);
		startPicker.setIs24HourView(true);

		// Set before the listener is registered, so these initial values do not go through
		// onTimeChanged; the fields already hold them.
		startPicker.setCurrentHour(startHour);
		startPicker.setCurrentMinute(startMinute);

		// Not focusable, so the picker does not take initial focus on this screen.
		startPicker.setFocusable(false);

		startPicker.setOnTimeChangedListener(this);

		Log.i(logTag, "get theme : " + getTheme().toString());

		startPickerLayout.addView(startPicker);

		separatorLayout = new LinearLayout(context);
		separatorLayout.setOrientation(LinearLayout.VERTICAL);
		separatorParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 20);

		TextView separatorText = new TextView(context);
		separatorText.setText("~");
		separatorText.setTextColor(Color.BLACK);

		separatorLayout.addView(separatorText);

		/*
		 * end time picker
		 */
		endPickerLayout = new LinearLayout(context);
		endPickerLayout.setOrientation(LinearLayout.VERTICAL);
		endPickerLayout.setBackgroundColor(Color.parseColor("#fedcab"));
		endPickerParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 40);

		endPicker = new TimePicker(context);
		// onTimeChanged treats id 7 as the end picker.
		endPicker.setId(7);
		endPicker.setIs24HourView(true);

		// As with the start picker, the saved end time is shown before any callback is attached.
		endPicker.setCurrentHour(endHour);
		endPicker.setCurrentMinute(endMinute);

		endPicker.setFocusable(false);

		endPicker.setOnTimeChangedListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			endPicker.setScaleX(0.7f);
			endPicker.setScaleY(0.7f);
		}

		endPickerLayout.addView(endPicker);

		/*
		 * add views
		 */
		timeRowLayout.addView(startPickerLayout, startPickerParams);
		timeRowLayout.addView(endPickerLayout, endPickerParams);

		timeLayout.addView(timeTitleLayout, timeTitleParams);
		timeLayout.addView(timeRowLayout, timeRowParams);

		bodyLayout.addView(settingsLayout, settingsParams);
		bodyLayout.addView(timeLayout, timeParams);

		/*
		 * button bar layout
		 */
		buttonBarLayout = new LinearLayout(context);
		buttonBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonBarLayout.setGravity(Gravity.CENTER);
		// Reuses barDrawable; the title bar keeps its own drawable because it was already set on
		// titleLayout.
		barDrawable = new BitmapDrawable(
				CJY_Function.getBitmapFromAsset(context, "bar_menu.png"));
		buttonBarLayout.setBackgroundDrawable(barDrawable);
		buttonBarParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 7f);

		backButton = new Button(context);
		// StaticFunction.getChangeIcon builds the background from a pressed image and a normal
		// image.
		backButton.setBackgroundDrawable(StaticFunction.getChangeIcon(context,
				"btn_before_pressed.png", "btn_before_normal.png"));
		backButton.setId(5445);

		okButton = new Button(context);
		okButton.setBackgroundDrawable(StaticFunction.getChangeIcon(context,
				"btn_ok_pressed.png", "btn_ok_normal.png"));

		LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams okButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each button is a sixth of the width and an eighteenth of the height, e.g. 1080×1920
		// gives 180×106 px after integer division.
		backButtonParams.width = screenWidth / 6;
		backButtonParams.height = screenHeight / 18;

		okButtonParams.width = screenWidth / 6;
		okButtonParams.height = screenHeight / 18;

		// A fixed 40 px gap, not scaled by screen density.
		okButtonParams.leftMargin = 40;

		okButton.setId(4554);

		buttonBarLayout.addView(backButton, backButtonParams);
		buttonBarLayout.addView(okButton, okButtonParams);

		/*
		 * add views
		 */
		rootLayout.addView(titleLayout, titleParams);
		rootLayout.addView(bodyLayout, bodyParams);
		rootLayout.addView(buttonBarLayout, buttonBarParams);

		setContentView(rootLayout, rootParams);

		// Click listeners are attached last; onClick dispatches on the ids set above.
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

	}

	/**
	 * This callback only fires from the two TimePickers. Here, id 6 updates the start time and id
	 * 7 updates the end time, and nothing is saved until OK is pressed.
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

		// Any other id is ignored, so only the start and end pickers change the stored times.
		switch (view.getId()) {

		case 6:
			startHour = hourOfDay;
			startMinute = minute;

			break;

		case 7:
			endHour = hourOfDay;
			endMinute = minute;

			break;

		default:
			break;
		}

	}

}
