/*
 * Shows a dimmed coupon popup for the fid passed in its launch intent, building the whole view
 * tree in code in a portrait or a landscape arrangement, and sends each user action as a request
 * to HTTPURL.STATDOWN through JsonDownLoader. onCreate reads the intent, fixes the shared receive
 * time in StaticID.POPUP_TIME and schedules PopupOrientationRunnable one second later. The views
 * come from setLayout or setLayoutLandscape, which also send the opening request, register this
 * activity for the reply and trigger setAlarm once. The reply's coupon data is stored through
 * DBManager. The close, coupon and refusal clicks and the back key each send another request and
 * clear the static POPUP_TIME and POPUP_ALARM values, so the next popup starts fresh.
 */
package com.briteren.witfence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteren.witfence.cjylibrary.CJY_Function;
import com.briteren.witfence.cjylibrary.JsonDownLoader;
import com.briteren.witfence.cjylibrary.JsonDownLoaderHandler;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three views it creates and as the handler for JsonDownLoader
 * replies; onClick tells the views apart only by the numeric ids the layout methods give them.
 */
public class PopupActivity extends Activity implements View.OnClickListener,
		JsonDownLoaderHandler {
	private Context context;

	ImageView couponImage;

	private Button closeButton;
	private Button refuseButton;
	private TextView noticeText;
	/**
	 * Replaced by a new downloader for each request, so it only refers to the most recent one.
	 */
	private JsonDownLoader jdl;

	private LinearLayout rootLayout; // 상위 컨테이너(Linear)
	private LinearLayout topSpacer; // 상단 여백
	private LinearLayout bottomSpacer; // 하단 여백
	private LinearLayout contentLayout; // 내용
	private LinearLayout imageHolder;
	private LinearLayout rowLayout; // 한줄에 여백, 내용, 여백
	private LinearLayout infoBar; // 정보영역
	private LinearLayout couponHolder; // 쿠폰영역
	private LinearLayout noticeHolder; // 안내 및 버튼
	private LinearLayout leftPanel;
	private LinearLayout rightPanel;
	private LinearLayout rightSpacer;

	/**
	 * Reassigned on every layout build; most pair a zero size with a weight, so siblings share the
	 * parent's space in proportion to their weights.
	 */
	private LinearLayout.LayoutParams rootParams;
	private LinearLayout.LayoutParams topSpacerParams;
	private LinearLayout.LayoutParams bottomSpacerParams;
	private LinearLayout.LayoutParams contentParams;
	private LinearLayout.LayoutParams imageParams;
	private LinearLayout.LayoutParams rowParams;
	private LinearLayout.LayoutParams infoBarParams;
	private LinearLayout.LayoutParams couponParams;
	private LinearLayout.LayoutParams noticeParams;
	private LinearLayout.LayoutParams leftParams;
	private LinearLayout.LayoutParams rightPanelParams;
	private LinearLayout.LayoutParams rightSpacerParams;

	private WindowManager.LayoutParams windowParams;

	/**
	 * couponNid stays 0 until onJsonDownloadFinished parses a reply; distance is shown as metres,
	 * or as kilometres once it reaches 1000.
	 */
	private int couponNid, distance;
	private String couponCode, couponDetailImg, regDate;
	/**
	 * Read from the "mode" preference in onCreate with "S" as default; setAlarm only alerts for
	 * "S" and "V".
	 */
	private String mode = "";
	/**
	 * Sent as pnum in every request and passed to the detail screen.
	 */
	private String phoneNum;

	DBManager dbManager;

	/**
	 * Taken from the launch intent (1000 if absent); every DBManager call narrows it to int, while
	 * the request URLs carry the long value.
	 */
	long fid;

	/**
	 * Only created when setAlarm plays the sound for a normal ringer.
	 */
	private MediaPlayer mp;

	String TAG = "PopupActivity";

	/**
	 * The "Setting" preferences supply mode and appcode, with "9999" as the appcode default.
	 */
	private SharedPreferences prefs;

	/**
	 * Closes the popup whenever a started activity returns RESULT_OK; the request code is not
	 * checked, and any other result leaves it open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Treats the back key like a close: stores the nid for this fid with the current time in
	 * milliseconds as text, sends a request with click=Y, close=Y, down=N tagged "cancel", then
	 * finishes. The URL is built before POPUP_TIME is cleared, so it still carries this popup's
	 * receive time.
	 */
	@Override
	public void onBackPressed() {

		// couponNid is filled by the download reply, so before that reply arrives the stored nid
		// is 0.
		dbManager.insertNID((int) fid, couponNid, System.currentTimeMillis()
				+ "");
		jdl = new JsonDownLoader();
		jdl.onJsonDownLoadUrl(HTTPURL.STATDOWN
				+ String.valueOf(dbManager.getNID((int) fid)) + "&pnum="
				+ phoneNum + "&click=Y&close=Y&down=N&time="
				+ StaticID.POPUP_TIME + "&appcode="
				+ prefs.getString("appcode", "9999") + "&fid=" + fid, "cancel");

		finish();
		// Clearing both statics lets the next popup take a fresh receive time in onCreate and play
		// its alarm again.
		StaticID.POPUP_TIME = "";
		StaticID.POPUP_ALARM = "";
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		jdl = new JsonDownLoader();
		switch (v.getId()) {

		// Sends a request with down=Y, then opens InformationOneImgActivity with the nid stored
		// for this fid, the receive time, fid and phone number; this popup is not finished here.
		case 10001:
			jdl.onJsonDownLoadUrl(HTTPURL.STATDOWN
					+ String.valueOf(dbManager.getNID((int) fid)) + "&pnum="
					+ phoneNum + "&click=Y&close=N&down=Y&time="
					+ StaticID.POPUP_TIME + "&appcode="
					+ prefs.getString("appcode", "9999") + "&fid=" + fid,
					"click");
			Intent dIntent = new Intent(context,
					InformationOneImgActivity.class);
			dIntent.putExtra("flag", "popup");
			dIntent.putExtra("nid", dbManager.getNID((int) fid));
			dIntent.putExtra("time", StaticID.POPUP_TIME);
			dIntent.putExtra("fid", fid);
			dIntent.putExtra("pnum", phoneNum);
			startActivity(dIntent);
			// The extras already hold the receive time, so clearing the statics after
			// startActivity loses nothing.
			StaticID.POPUP_TIME = "";
			StaticID.POPUP_ALARM = "";

			break;
		// Same request as onBackPressed, but the nid stored with the current time is the one
		// already in the database for this fid rather than couponNid.
		case 10000:
			Log.i(TAG + "11", "back fid : " + fid);
			dbManager.insertNID((int) fid, dbManager.getNID((int) fid), System
					.currentTimeMillis() + "");
			jdl.onJsonDownLoadUrl(HTTPURL.STATDOWN
					+ String.valueOf(dbManager.getNID((int) fid)) + "&pnum="
					+ phoneNum + "&click=Y&close=Y&down=N&time="
					+ StaticID.POPUP_TIME + "&appcode="
					+ prefs.getString("appcode", "9999") + "&fid=" + fid,
					"cancel");

			finish();
			StaticID.POPUP_TIME = "";
			StaticID.POPUP_ALARM = "";
			break;

		// Asks for confirmation through a dialog whose two listeners receive this activity; both
		// statics are cleared as soon as the dialog is shown, before either button is pressed.
		case 9999:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setPositiveButton("수신거부", new PopupRefusalClickListener(
					PopupActivity.this));

			builder.setNegativeButton("취소", new PopupDismissClickListener(
					PopupActivity.this));

			builder.setMessage("알림메세지 수신을 원치않으시면\n" + "수신거부를 눌러주세요.\n");

			builder.show();
			StaticID.POPUP_TIME = "";
			StaticID.POPUP_ALARM = "";
			break;
		}
	}

	/**
	 * Locks the screen to landscape, either way round as the sensor decides, after any
	 * configuration change delivered here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	/**
	 * Only prepares state; no views are built here, and PopupOrientationRunnable is handed this
	 * activity one second after creation.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, which is why this precedes
		// super.onCreate and both layout methods.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;

		prefs = context.getSharedPreferences("Setting", Activity.MODE_PRIVATE);

		// setFinishOnTouchOutside exists from API 11, so older devices skip it; on newer ones a
		// touch outside the window does not close the popup.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			setFinishOnTouchOutside(false);
		}

		mode = prefs.getString("mode", "S");

		couponImage = new ImageView(context);

		// A fresh LayoutParams replaces the window attributes, dimming what lies behind by 0.8 on
		// the 0 to 1 scale.
		windowParams = new WindowManager.LayoutParams();
		windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		windowParams.dimAmount = 0.8f;
		getWindow().setAttributes(windowParams);

		dbManager = new DBManager(context);

		Intent intent = getIntent();
		if (intent != null) {
			// The extra key "distence" is read as a double and truncated toward zero, so 812.9
			// becomes 812.
			fid = intent.getLongExtra("fid", 1000);
			distance = (int) intent.getDoubleExtra("distence", 0);
			Log.i(TAG + "11", "intent fid : " + fid);

			phoneNum = StaticFunction.getPhoneNum(context);

			// POPUP_TIME is shared across popups and only set when empty, so a popup created again
			// before the statics are cleared keeps the first receive time.
			if (StaticID.POPUP_TIME.equals("")) {
				StaticID.POPUP_TIME = StaticFunction.getTime();
			}

			// new Handler() binds to the looper of the thread running onCreate, so the runnable
			// runs on the UI thread.
			new Handler().postDelayed(new PopupOrientationRunnable(this), 1000);
		}

	}

	@Override
	public void onJsonDownloadFinished(String webAddress, JSONArray jsonArray) {

	}

	/**
	 * Every key read here must exist, since getString throws JSONException otherwise; the catch
	 * then skips storage, though couponNid is already set if only a later key was missing.
	 */
	@Override
	public void onJsonDownloadFinished(String webAddress, JSONObject jsonObject) {
		try {
			Log.i(TAG, "donw json : " + jsonObject.toString());
			JSONObject object = new JSONObject(jsonObject.toString());

			couponNid = Integer.parseInt(object.getString("nid"));
			Integer.parseInt(object.getString("notitype"));
			object.getString("notiicon");
			object.getString("notitext1");
			object.getString("notitext2");
			object.getString("notiimg");
			couponDetailImg = object.getString("notidetailimg2");
			couponCode = object.getString("noticoupon");

			regDate = object.getString("regdate");

			// The coupon is stored under this fid only when checkNID returns false for the parsed
			// nid.
			if (!dbManager.checkNID(couponNid)) {
				dbManager.insertGeofence_MyCoupon((int) fid, couponNid,
						couponCode, couponDetailImg, regDate);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for every error and takes no other action.
	 */
	@Override
	public boolean onJsonError(String webAddress, Object errorMessage) {
		return false;
	}

	@Override
	protected void onUserLeaveHint() { // 홈키 감지
		super.onUserLeaveHint();
		Log.i(TAG, "home key event");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i(TAG, "12312312");
		if (!hasFocus) {
			Log.i(TAG, "has");
		}
	}

	/**
	 * Alerts once by the "mode" preference and the ringer mode: in "S" a silent ringer gives
	 * nothing, vibrate gives a one-second vibration and normal plays the sound file; in "V" any
	 * ringer but silent gives the vibration. Any other mode gives no alert, yet POPUP_ALARM is
	 * still set to "1", which keeps the layout methods from calling this again until it is
	 * cleared.
	 */
	public void setAlarm() {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		if (mode.equals("S")) {
			Log.i(TAG, "mode : " + mode);

			if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				// 무음
				Log.i(TAG, "SiSi");
			} else if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				// 진동
				Log.i(TAG, "VV");
				Vibrator v = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(1000);
			} else if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
				// 소리
				Log.i(TAG, "Sound");

				mp = new MediaPlayer();

				try {
					// If setDataSource fails, the IOException is printed and no sound plays, but
					// POPUP_ALARM is still set below.
					mp.setDataSource(Environment.getExternalStorageDirectory()
							+ "/.WitfenceSDK/" + "sound.mp3");
					mp.setVolume(3f, 3f);

					mp.setOnPreparedListener(new PopupSoundPreparedListener(this));
					// Asynchronous preparation, only once a source is set. Playback is left to
					// PopupSoundPreparedListener once the player is ready.
					mp.prepareAsync();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (mode.equals("V")) {
			Log.i(TAG, "mode : " + mode);
			// 진동
			if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				// 무음
				Log.i(TAG, "SiSi");
			} else {
				Vibrator v = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(1000);
			}
		}

		StaticID.POPUP_ALARM = "1";
	}

	/**
	 * Builds the portrait popup: a vertical root split 20/50/30 by weight, so the content block
	 * takes half the height. The content stacks an empty image holder (29) over a row (71) whose
	 * middle 82 of 100 width units hold the info bar, coupon image and notice in a 10/70/20 split.
	 * It then wires the listeners, sends the opening request and plays the alarm once.
	 */
	@SuppressLint("NewApi")
	public void setLayout(ImageView imageView) {

		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		topSpacer = new LinearLayout(context);
		topSpacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 20);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		Bitmap back = CJY_Function.getBitmapFromAsset(context,
				"bg_addpopup.png");
		BitmapDrawable background = new BitmapDrawable(back);
		contentLayout.setBackgroundDrawable(background);
		contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 50);

		imageHolder = new LinearLayout(context);
		imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				0, 29);

		rowLayout = new LinearLayout(context);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,
				71);

		LinearLayout leftSpacer = new LinearLayout(context);

		LinearLayout.LayoutParams leftSpacerParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 9);

		LinearLayout popupLayout = new LinearLayout(context);
		popupLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams popupParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 82);

		infoBar = new LinearLayout(context);
		infoBar.setGravity(Gravity.CENTER);
		infoBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 10);
		infoBarParams.gravity = Gravity.CENTER;

		TextView infoText = new TextView(context);
		infoText.setTextColor(Color.BLACK);
		infoText.setBackgroundColor(Color.WHITE);

		// Underscores in POPUP_TIME become spaces for display.
		String receiveTime = StaticID.POPUP_TIME;

		// At 1000 or more the distance becomes kilometres with two decimals, so 1534 gives 1.534
		// and then "1.53km"; below that it stays whole, so 850 gives "850m". String.format uses
		// the default locale, so the decimal separator may differ. The highlighted text is built
		// the same way, so only the distance turns blue.
		if (distance >= 1000) {

			double distanceKm = distance * 0.001;
			String distanceText = String.format("%.2f", distanceKm);

			setTextViewColorPartial(infoText, "쿠폰 수신 시각 : "
					+ receiveTime.replace("_", " ") + " , 상점과의 거리 : "
					+ distanceText + "km", distanceText + "km", Color.BLUE);
		} else {
			setTextViewColorPartial(infoText, "쿠폰 수신 시각 : "
					+ receiveTime.replace("_", " ") + " , 상점과의 거리 : " + distance
					+ "m", distance + "m", Color.BLUE);
		}

		infoText.setTypeface(infoText.getTypeface(), Typeface.BOLD);
		// setTextSize(float) takes scaled pixels.
		infoText.setTextSize(10);

		LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 91);
		infoTextParams.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams infoCloseParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 9);
		infoCloseParams.gravity = Gravity.CENTER;
		infoCloseParams.bottomMargin = 10;

		closeButton = new Button(context);
		closeButton.setBackgroundDrawable(StaticFunction.getChangeIcon(context,
				"btn_close_pressed.png", "btn_close_normal.png"));
		closeButton.setGravity(Gravity.CENTER);

		// The close button and the image take their ids from StaticID, and onClick dispatches on
		// these ids.
		closeButton.setId(StaticID.POPUP_CLOSE);

		infoBar.addView(infoText, infoTextParams);
		infoBar.addView(closeButton, infoCloseParams);

		couponHolder = new LinearLayout(context);
		couponParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 70);

		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// The file name stored for this fid is appended to the folder path;
		// BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves
		// the image empty.
		String folderPath = Environment.getExternalStorageDirectory()
				+ "/.WitfenceSDK/";
		String path = dbManager.getCouponImg((int) fid);
		Log.i(TAG, "ii ab : " + folderPath);
		Log.i(TAG, "ii db : " + path);

		path = folderPath + path;
		Log.i(TAG, "ii path : " + path);
		imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		// FIT_XY stretches the bitmap to fill the holder, ignoring its aspect ratio.
		imageView.setScaleType(ScaleType.FIT_XY);

		imageView.setId(StaticID.POPUP_COUPON);

		couponHolder.addView(imageView);

		noticeHolder = new LinearLayout(context);
		noticeHolder.setOrientation(LinearLayout.VERTICAL);
		// Inside the notice area the text-and-button line takes 60 of the height and a spacer the
		// other 40.
		noticeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 20);

		LinearLayout noticeLayout = new LinearLayout(context);
		LinearLayout.LayoutParams noticeLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 60);

		LinearLayout noticeTextHolder = new LinearLayout(context);
		LinearLayout.LayoutParams noticeTextHolderParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 80);

		noticeText = new TextView(context);
		noticeText.setText("본 쿠폰은 examplecorp에서 제공하는 쿠폰서비스이며 수신동의에 의해 발송되었습니다. 수신거부는 우측 버튼을 이용해주세요.");
		noticeText.setTextSize(9);
		noticeText.setTextColor(Color.BLACK);
		noticeTextHolder.addView(noticeText);

		LinearLayout noticeButtonHolder = new LinearLayout(context);
		LinearLayout.LayoutParams noticeButtonHolderParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 20);

		refuseButton = new Button(context);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 20);

		refuseButton.setBackgroundDrawable(StaticFunction.getChangeIcon(
				context, "btn_refusal_pressed.png", "btn_refusal_normal.png"));
		// onClick handles id 9999 by opening the refusal dialog.
		refuseButton.setId(9999);

		noticeButtonHolder.addView(refuseButton, buttonParams);

		noticeLayout.addView(noticeTextHolder, noticeTextHolderParams);
		noticeLayout.addView(noticeButtonHolder, noticeButtonHolderParams);

		LinearLayout noticeSpacer = new LinearLayout(context);
		LinearLayout.LayoutParams noticeSpacerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 40);

		noticeHolder.addView(noticeLayout, noticeLayoutParams);
		noticeHolder.addView(noticeSpacer, noticeSpacerParams);

		LinearLayout rowRightSpacer = new LinearLayout(context);
		LinearLayout.LayoutParams rowRightSpacerParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 9);

		popupLayout.addView(infoBar, infoBarParams);
		popupLayout.addView(couponHolder, couponParams);
		popupLayout.addView(noticeHolder, noticeParams);

		rowLayout.addView(leftSpacer, leftSpacerParams);
		rowLayout.addView(popupLayout, popupParams);
		rowLayout.addView(rowRightSpacer, rowRightSpacerParams);

		contentLayout.addView(imageHolder, imageParams);
		contentLayout.addView(rowLayout, rowParams);

		bottomSpacer = new LinearLayout(context);
		bottomSpacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 30);

		rootLayout.addView(topSpacer, topSpacerParams);
		rootLayout.addView(contentLayout, contentParams);
		rootLayout.addView(bottomSpacer, bottomSpacerParams);

		setContentView(rootLayout, rootParams);

		// All three views report to this activity's onClick, which tells them apart by id.
		refuseButton.setOnClickListener(this);
		imageView.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// The opening request has click=Y, close=N, down=N for the nid stored for this fid, and
		// this activity is then set as handler of that downloader.
		jdl = new JsonDownLoader();
		jdl.onJsonDownLoadUrl(HTTPURL.STATDOWN
				+ String.valueOf(dbManager.getNID((int) fid)) + "&pnum="
				+ phoneNum + "&click=Y&close=N&down=N&time="
				+ StaticID.POPUP_TIME + "&appcode="
				+ prefs.getString("appcode", "9999") + "&fid=" + fid, "cancel");

		jdl.setHandler(this);

		// Keeps a rebuilt layout from alerting a second time while POPUP_ALARM is still set.
		if (StaticID.POPUP_ALARM.equals("")) {
			setAlarm();
		}

	}

	/**
	 * Builds the same views as setLayout for landscape: a horizontal root split 25/50/25 puts the
	 * popup in the middle half of the width, and inside it the spacers and content split the
	 * height 5/80/15. The image holder and row split 27/73, the info bar wraps its width with 8sp
	 * text, and the same listeners, opening request and one-time alarm follow.
	 */
	public void setLayoutLandscape(ImageView imageView) {

		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		leftPanel = new LinearLayout(context);
		leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
				25);

		rightPanel = new LinearLayout(context);
		rightPanel.setOrientation(LinearLayout.VERTICAL);
		rightPanelParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 50);

		rightSpacer = new LinearLayout(context);
		rightSpacerParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 25);

		topSpacer = new LinearLayout(context);
		topSpacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 5);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		Bitmap back = CJY_Function.getBitmapFromAsset(context,
				"bg_addpopup.png");
		BitmapDrawable background = new BitmapDrawable(back);
		contentLayout.setBackgroundDrawable(background);
		contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 80);

		imageHolder = new LinearLayout(context);
		imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				0, 27);

		rowLayout = new LinearLayout(context);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,
				73);

		LinearLayout leftSpacer = new LinearLayout(context);

		LinearLayout.LayoutParams leftSpacerParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 9);

		LinearLayout popupLayout = new LinearLayout(context);
		popupLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams popupParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 82);

		infoBar = new LinearLayout(context);
		infoBar.setGravity(Gravity.CENTER);
		infoBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0,
				10);
		// In the vertical popupLayout this aligns the wrap-width bar to the right edge.
		infoBarParams.gravity = Gravity.RIGHT;

		TextView infoText = new TextView(context);
		infoText.setTextColor(Color.BLACK);
		infoText.setBackgroundColor(Color.WHITE);

		String receiveTime = StaticID.POPUP_TIME;

		if (distance >= 1000) {

			double distanceKm = distance * 0.001;
			String distanceText = String.format("%.2f", distanceKm);

			setTextViewColorPartial(infoText, "쿠폰 수신 시각 : "
					+ receiveTime.replace("_", " ") + " , 상점과의 거리 : "
					+ distanceText + "km", distanceText + "km", Color.BLUE);
		} else {
			setTextViewColorPartial(infoText, "쿠폰 수신 시각 : "
					+ receiveTime.replace("_", " ") + " , 상점과의 거리 : " + distance
					+ "m", distance + "m", Color.BLUE);
		}

		infoText.setTypeface(infoText.getTypeface(), Typeface.BOLD);
		infoText.setTextSize(8);
		infoText.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 91);
		// Places the info text at the bottom of the bar's height.
		infoTextParams.gravity = Gravity.BOTTOM;

		LinearLayout.LayoutParams infoCloseParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 9);

		closeButton = new Button(context);
		closeButton.setBackgroundDrawable(StaticFunction.getChangeIcon(context,
				"btn_close_pressed.png", "btn_close_normal.png"));

		closeButton.setId(StaticID.POPUP_CLOSE);

		infoBar.addView(infoText, infoTextParams);
		infoBar.addView(closeButton, infoCloseParams);

		couponHolder = new LinearLayout(context);
		couponParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 70);

		imageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		String folderPath = Environment.getExternalStorageDirectory()
				+ "/.WitfenceSDK/";
		String path = dbManager.getCouponImg((int) fid);
		Log.i(TAG, "ii ab : " + folderPath);
		Log.i(TAG, "ii db : " + path);

		path = folderPath + path;
		Log.i(TAG, "ii path : " + path);

		imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		imageView.setScaleType(ScaleType.FIT_XY);

		imageView.setId(StaticID.POPUP_COUPON);

		couponHolder.addView(imageView);

		noticeHolder = new LinearLayout(context);
		noticeHolder.setOrientation(LinearLayout.VERTICAL);
		noticeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 20);

		LinearLayout noticeLayout = new LinearLayout(context);
		LinearLayout.LayoutParams noticeLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 60);

		LinearLayout noticeTextHolder = new LinearLayout(context);
		LinearLayout.LayoutParams noticeTextHolderParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 80);

		noticeText = new TextView(context);
		noticeText.setText("본 쿠폰은 examplecorp에서 제공하는 쿠폰서비스이며 수신동의에 의해 발송되었습니다. 수신거부는 우측 버튼을 이용해주세요.");
		noticeText.setTextSize(9);
		noticeText.setTextColor(Color.BLACK);
		noticeTextHolder.addView(noticeText);

		LinearLayout noticeButtonHolder = new LinearLayout(context);
		LinearLayout.LayoutParams noticeButtonHolderParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 20);

		refuseButton = new Button(context);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 20);

		refuseButton.setBackgroundDrawable(StaticFunction.getChangeIcon(
				context, "btn_refusal_pressed.png", "btn_refusal_normal.png"));
		refuseButton.setId(9999);

		noticeButtonHolder.addView(refuseButton, buttonParams);

		noticeLayout.addView(noticeTextHolder, noticeTextHolderParams);
		noticeLayout.addView(noticeButtonHolder, noticeButtonHolderParams);

		LinearLayout noticeSpacer = new LinearLayout(context);
		LinearLayout.LayoutParams noticeSpacerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 40);

		noticeHolder.addView(noticeLayout, noticeLayoutParams);
		noticeHolder.addView(noticeSpacer, noticeSpacerParams);

		LinearLayout rowRightSpacer = new LinearLayout(context);
		LinearLayout.LayoutParams rowRightSpacerParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 9);

		popupLayout.addView(infoBar, infoBarParams);
		popupLayout.addView(couponHolder, couponParams);
		popupLayout.addView(noticeHolder, noticeParams);

		rowLayout.addView(leftSpacer, leftSpacerParams);
		rowLayout.addView(popupLayout, popupParams);
		rowLayout.addView(rowRightSpacer, rowRightSpacerParams);

		contentLayout.addView(imageHolder, imageParams);
		contentLayout.addView(rowLayout, rowParams);

		bottomSpacer = new LinearLayout(context);
		bottomSpacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, 15);

		// Landscape nests the spacers and content in rightPanel rather than in the root.
		rightPanel.addView(topSpacer, topSpacerParams);
		rightPanel.addView(contentLayout, contentParams);
		rightPanel.addView(bottomSpacer, bottomSpacerParams);

		rootLayout.addView(leftPanel, leftParams);
		rootLayout.addView(rightPanel, rightPanelParams);
		rootLayout.addView(rightSpacer, rightSpacerParams);

		setContentView(rootLayout, rootParams);

		refuseButton.setOnClickListener(this);
		imageView.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		jdl = new JsonDownLoader();
		jdl.onJsonDownLoadUrl(HTTPURL.STATDOWN
				+ String.valueOf(dbManager.getNID((int) fid)) + "&pnum="
				+ phoneNum + "&click=Y&close=N&down=N&time="
				+ StaticID.POPUP_TIME + "&appcode="
				+ prefs.getString("appcode", "9999") + "&fid=" + fid, "cancel");

		jdl.setHandler(this);

		if (StaticID.POPUP_ALARM.equals("")) {
			setAlarm();
		}

	}

	/**
	 * Sets fulltext as spannable text and colors the first occurrence of subtext; subtext must
	 * occur in fulltext, since indexOf returns -1 otherwise. For "distance : 850m" with "850m", i
	 * is 11 and the span covers 11 to 15.
	 */
	public void setTextViewColorPartial(TextView view, String fulltext,
			String subtext, int color) {
		view.setText(fulltext, TextView.BufferType.SPANNABLE);
		// The cast holds because BufferType.SPANNABLE makes getText return a Spannable.
		Spannable str = (Spannable) view.getText();
		int i = fulltext.indexOf(subtext);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end of the span uncolored.
		str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
