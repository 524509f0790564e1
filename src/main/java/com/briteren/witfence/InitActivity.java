/*
 * Shows a one-time consent screen for a location-based coupon service and, depending on the user's
 * answer and a server check, registers the device. onCreate reads the "isfirst" flag from the
 * "Setting" preferences. On a first run it builds the screen in code and writes default settings
 * at once; otherwise it finishes immediately. Tapping agree requests the server's package list,
 * whose JSON array reply arrives in onJsonDownloadFinished and decides whether goActivity runs.
 * goActivity creates a home-screen shortcut, schedules ReceiverFence every ten minutes and reports
 * agree=Y, while refusing or backing out reports agree=N and stores isAgree false.
 */
package com.briteren.witfence;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteren.witfence.cjylibrary.CJY_Function;
import com.briteren.witfence.cjylibrary.JsonDownLoader;
import com.briteren.witfence.cjylibrary.JsonDownLoaderHandler;
import com.briteren.witfence.service.ReceiverFence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both buttons and as the download handler, though setHandler is
 * called only on the downloader used for the getList request.
 */
public class InitActivity extends Activity implements View.OnClickListener, JsonDownLoaderHandler {

	private String logTag = "InitActivity";

	private Context activityContext;

	private LinearLayout rootLayout, titleLayout, messageLayout, buttonLayout;

	private LinearLayout.LayoutParams rootParams, titleParams, messageParams, buttonLayoutParams;

	private TextView titleView, messageView;

	private Button agreeButton, disagreeButton;

	/**
	 * Fixed ids let onClick's switch tell the two code-built buttons apart; the case labels need
	 * compile-time constants, which these final int fields are.
	 */
	private final int agreeButtonId = 9999, disagreeButtonId = 9998;

	private LinearLayout.LayoutParams buttonParams;

	private SharedPreferences settings;
	/**
	 * Read from preferences once in onCreate; goActivity clears only this in-memory copy, since
	 * onCreate has already stored false on a first run.
	 */
	private boolean isFirst;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Every configuration change this activity receives re-requests sensor-driven landscape
		// orientation.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	// downloader
	private JsonDownLoader downLoader;

	// package manager
	private PackageManager packageManager;

	// db manager
	private DBManager dbManager;

	// loaded packages
	private ArrayList installedPackages, serverPackages;
	private ArrayList matchResults;

	/**
	 * Rebuilds installedPackages from scratch with the names of user-installed apps and updated
	 * system apps, leaving out StaticID.APP_PACKAGE; the matching loop in onJsonDownloadFinished
	 * reads the list.
	 */
	private void loadInstalledPackages() {

		// get list
		final List<ApplicationInfo> packages = packageManager
				.getInstalledApplications(0);
		installedPackages = new ArrayList();

		String packageName;

		// load
		for (final ApplicationInfo packageInfo : packages) {

			// user apps and updated system apps only
			if (((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					|| ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {

				packageName = packageInfo.packageName;
				if (!packageName.equals(StaticID.APP_PACKAGE)) {
					installedPackages.add(packageName);
				}
			}
		}
	}

	/**
	 * Set by the first tap on either button; afterwards an agree tap only copies the sound file
	 * and a disagree tap does nothing, so neither request is sent twice.
	 */
	private boolean clicked = false;

	private void createShortcut(Context context) {
		// The same number that the server requests send, with the stand-in number when the SIM
		// gives none.
		String number = StaticFunction.getPhoneNum(context);

		Intent couponBoxIntent = new Intent(getApplicationContext(), CouPonBoxImgActivty.class);
		couponBoxIntent.putExtra("pnum", number);
		couponBoxIntent.setAction(Intent.ACTION_MAIN);
		couponBoxIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		Intent shortcut = new Intent();
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, couponBoxIntent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "바로바로");
		shortcut.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int dpi = metrics.densityDpi;
		float density = metrics.density;
		Log.i(logTag, "dpi : " + dpi + " //  density : " + density);

		// The icon size follows the density bucket: densityDpi 240 takes the second branch and
		// gets the 72x72 asset, and anything above 320, including above 480, gets 144x144.
		if (dpi <= 160) { // 낮음
			shortcut.putExtra(
					Intent.EXTRA_SHORTCUT_ICON,
					CJY_Function.getBitmapFromAsset(activityContext,
							"ktis_48x48_2.png"));
		} else if (dpi > 160 && dpi <= 240) { // 중간
			shortcut.putExtra(
					Intent.EXTRA_SHORTCUT_ICON,
					CJY_Function.getBitmapFromAsset(activityContext,
							"ktis_72x72.png"));
		} else if (dpi > 240 && dpi <= 320) { // 높음
			shortcut.putExtra(
					Intent.EXTRA_SHORTCUT_ICON,
					CJY_Function.getBitmapFromAsset(activityContext,
							"ktis_96x96.png"));
		} else if (dpi > 320 && dpi <= 480) { // very high
			shortcut.putExtra(
					Intent.EXTRA_SHORTCUT_ICON,
					CJY_Function.getBitmapFromAsset(activityContext,
							"ktis_144x144.png"));
		} else {
			shortcut.putExtra(
					Intent.EXTRA_SHORTCUT_ICON,
					CJY_Function.getBitmapFromAsset(activityContext,
							"ktis_144x144.png"));

		}
		// The duplicate extra set to false asks the launcher not to add a second shortcut with the
		// same name.
		shortcut.putExtra("duplicate", false);
		shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(shortcut);
	}

	/**
	 * Reports only whether the network location provider is enabled, whatever the method's name
	 * suggests.
	 */
	public static boolean isAvailableGps(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * With network location on, it registers right away. With it off, it opens the location
	 * settings screen and registers only while isFirst is still true, and does nothing once
	 * isFirst is false. Registering means creating the shortcut, scheduling ReceiverFence and
	 * sending the init request with agree=Y.
	 */
	public void goActivity() {
		Log.i(logTag, "start go activity");

		if (!isAvailableGps(activityContext)) {
			if (isFirst) {

				Intent gpsOptionsIntent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(gpsOptionsIntent);
				// Cleared so that a later call on this instance neither reopens settings nor
				// registers again.
				isFirst = false;

				createShortcut(activityContext);
				AlarmManager scheduler = (AlarmManager) activityContext
						.getSystemService(Context.ALARM_SERVICE);
				// The product is 600,000 ms, computed in int and well within range before it is
				// widened to long.
				long interval = 1000 * 60 * 10; // 서비스 반복 실행 간격(10분 간격으로 실행)
				long start = Calendar.getInstance().getTimeInMillis();
				agreeFlag = "Y";

				// finish only closes the activity after this method returns, so the scheduling and
				// request below still run.
				finish();

				Intent intent = new Intent(activityContext, ReceiverFence.class);
				// Request code 0, FLAG_UPDATE_CURRENT and the same target match the PendingIntent
				// built in RebootReceiver, so setRepeating replaces any existing alarm rather than
				// adding one.
				scheduler.setRepeating(AlarmManager.RTC_WAKEUP, start, interval,
						PendingIntent.getService(activityContext, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT));
				downLoader = new JsonDownLoader();
				// The query string is HTTPURL.INIT followed by pnum, agree and version; both
				// refusal paths send the same format with agree=N.
				downLoader.onJsonDownLoadUrl(HTTPURL.INIT + "pnum="
						+ StaticFunction.getPhoneNum(activityContext) + "&agree="
						+ agreeFlag + "&version=" + StaticID.SDK_VERSION, "init");

			}
		} else {
			Log.i(logTag, "shortcut");
			createShortcut(activityContext);
			AlarmManager scheduler = (AlarmManager) activityContext
					.getSystemService(Context.ALARM_SERVICE);
			long interval = 1000 * 60 * 10; // 서비스 반복 실행 간격(10분 간격으로 실행)
			long start = Calendar.getInstance().getTimeInMillis();
			agreeFlag = "Y";
			finish();

			Intent intent = new Intent(activityContext, ReceiverFence.class);
			scheduler.setRepeating(AlarmManager.RTC_WAKEUP, start, interval,
					PendingIntent.getService(activityContext, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT));
			downLoader = new JsonDownLoader();
			downLoader.onJsonDownLoadUrl(HTTPURL.INIT + "pnum="
					+ StaticFunction.getPhoneNum(activityContext) + "&agree="
					+ agreeFlag + "&version=" + StaticID.SDK_VERSION, "init");
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		Log.i("start", logTag);
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activityContext = this;

		// The guard limits setFinishOnTouchOutside to API 11 and above, where it exists; false
		// stops a tap outside a dialog-styled window from closing it without an answer.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			setFinishOnTouchOutside(false);
		}

		dbManager = new DBManager(activityContext);

		packageManager = activityContext.getPackageManager();

		downLoader = new JsonDownLoader();

		serverPackages = new ArrayList();

		settings = activityContext.getSharedPreferences(
				"Setting", MODE_PRIVATE);

		// Defaults to true when the key is absent, so a fresh install shows the consent screen.
		isFirst = settings.getBoolean("isfirst", true);

		try {
			if (isFirst) {
				rootLayout = new LinearLayout(activityContext);
				rootParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				rootLayout.setPadding(10, 10, 10, 10);
				rootLayout.setOrientation(LinearLayout.VERTICAL);
				InitActivity.this.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				rootLayout.setBackgroundDrawable(new BitmapDrawable(
						CJY_Function.getBitmapFromAsset(activityContext,
								"bg_agree.png")));

				titleLayout = new LinearLayout(activityContext);
				// The title, message and button rows share height by weights 10, 80 and 10; the
				// same params object sizes titleView inside titleLayout and titleLayout inside
				// rootLayout.
				titleParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						0, 10);
				titleParams.gravity = Gravity.CENTER;

				titleView = new TextView(activityContext);
				titleView.setText("위치기반 쿠폰서비스 안내");
				titleView.setTextSize(20);
				titleView.setTextColor(Color.BLACK);
				titleView.setGravity(Gravity.CENTER);

				titleLayout.addView(titleView, titleParams);

				messageLayout = new LinearLayout(activityContext);
				messageLayout.setOrientation(LinearLayout.VERTICAL);
				messageParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 80);

				messageView = new TextView(activityContext);
				messageView.setPadding(20, 0, 0, 20);
				messageView.setTextColor(Color.BLACK);
				messageView
						.setText("지오펜싱 쿠폰서비스는 (주)예시회사에서 제공하는 신개념 쿠폰 알림 서비스입니다.\n"
								+ "쿠폰설정 지역 진입시 자동으로 쿠폰 알림을 받을수 있고, 진출시 자동으로 해지되는 서비스입니다.\n\n"
								+ "쿠폰 서비스를 이용하시려면 알림메시지 수신동의를 하셔야 합니다.");
				messageLayout.addView(messageView);

				buttonLayout = new LinearLayout(activityContext);
				buttonLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 10);
				// Width 0 with equal weights of 50 gives each button half the row.
				buttonParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 50);

				agreeButton = new Button(activityContext);
				agreeButton.setId(agreeButtonId);
				agreeButton.setText("동의");

				disagreeButton = new Button(activityContext);
				disagreeButton.setId(disagreeButtonId);
				disagreeButton.setText("동의안함");

				buttonLayout.addView(agreeButton, buttonParams);
				buttonLayout.addView(disagreeButton, buttonParams);

				rootLayout.addView(titleLayout, titleParams);
				rootLayout.addView(messageLayout, messageParams);
				rootLayout.addView(buttonLayout, buttonLayoutParams);
				setContentView(rootLayout, rootParams);

				agreeButton.setOnClickListener(this);
				disagreeButton.setOnClickListener(this);

				// These values are written as soon as the screen is built, before any answer.
				// Later launches finish at once even if this screen is closed without a choice.
				// isAgree starts true and only a refusal sets it false, and the stored time window
				// runs from 00:00 to 23:59.
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("isfirst", false);
				editor.putBoolean("isAgree", true);
				editor.putInt("startTime_H", 0);
				editor.putInt("startTime_M", 0);
				editor.putInt("endTime_H", 23);
				editor.putInt("endTime_M", 59);
				editor.commit();
			} else {
				// Not a first run, so the activity closes without showing anything.
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	private String agreeFlag = "";

	/**
	 * Backing out reports agree=N to the server and stores the refusal.
	 */
	@Override
	public void onBackPressed() {
		// The request below still goes out after super.onBackPressed, because finishing takes
		// effect only once this method returns.
		super.onBackPressed();

		agreeFlag = "N";
		settings.edit().putBoolean("isAgree", false).commit();
		downLoader = new JsonDownLoader();
		downLoader.onJsonDownLoadUrl(HTTPURL.INIT + "pnum="
				+ StaticFunction.getPhoneNum(activityContext) + "&agree="
				+ agreeFlag + "&version=" + StaticID.SDK_VERSION, "init");
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case agreeButtonId:

			if (!clicked) {
				clicked = true;

				// The reply reaches onJsonDownloadFinished with what equal to "getList", through
				// the handler set on this same downloader.
				downLoader.onJsonDownLoadUrl(HTTPURL.GET_LIST + "pnum="
						+ StaticFunction.getPhoneNum(activityContext), "getList");
				downLoader.setHandler(this);
			}

			// copy the bundled sound to external storage
			File dir = new File(Environment.getExternalStorageDirectory() + "/.WitfenceSDK/");
			dir.mkdirs();
			String filesave = "sound.mp3";

			try {
				InputStream is = getAssets().open(filesave);
				// The buffer is sized from available() and reused by the loop, which writes each
				// chunk until read returns -1.
				int size = is.available();
				byte[] buffer = new byte[size];

				File file = new File(dir + "/" + filesave);
				FileOutputStream fos = new FileOutputStream(file);

				int readcount = is.read(buffer);
				while (readcount != -1) {
					fos.write(buffer, 0, readcount);
					readcount = is.read(buffer);
				}

				is.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;
		case disagreeButtonId:
			// Once either button has been tapped, a further tap here sends nothing.
			if (!clicked) {
				clicked = true;
			} else {
				break;
			}

			agreeFlag = "N";
			settings.edit().putBoolean("isAgree", false).commit();
			downLoader = new JsonDownLoader();
			downLoader.onJsonDownLoadUrl(HTTPURL.INIT + "pnum="
					+ StaticFunction.getPhoneNum(activityContext) + "&agree="
					+ agreeFlag + "&version=" + StaticID.SDK_VERSION, "init");
			finish();
			break;

		}
	}

	/**
	 * Errors change no state, and false is returned to the downloader.
	 */
	@Override
	public boolean onJsonError(String what, Object error) {
		return false;
	}

	@Override
	public void onJsonDownloadFinished(String what, JSONObject response) {

	}

	/**
	 * Only the "getList" reply is handled. An empty list reports this package as installed and
	 * then registers through goActivity. A list whose first entry is this app's own package also
	 * registers. Otherwise, if any listed package is installed on the device, it only reports the
	 * install and closes; if none is installed, it registers.
	 */
	@Override
	public void onJsonDownloadFinished(String what, JSONArray response) {
		if (what.equals("getList")) {
			serverPackages.clear();
			serverPackages = new ArrayList();
			Log.i(logTag, "l,ist : " + response.toString());

			for (int i = 0; i < response.length(); i++) {
				JSONObject jsonobject;
				try {
					jsonobject = response.getJSONObject(i);
					// A missing appcode or pname key throws JSONException, so that entry is
					// skipped and the loop goes on.
					String appcode = jsonobject.getString("appcode");
					String pname = jsonobject.getString("pname");
					serverPackages.add(pname);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			if (serverPackages.size() == 0) {

				downLoader = new JsonDownLoader();
				// appcode falls back to "9999" when no value is stored in preferences.
				downLoader.onJsonDownLoadUrl(HTTPURL.INSTALL + "pnum="
						+ StaticFunction.getPhoneNum(activityContext) + "&appcode="
						+ settings.getString("appcode", "9999") + "&pname="
						+ StaticID.APP_PACKAGE, null);

				Log.i(logTag, "4");
				goActivity();
			} else {

				loadInstalledPackages();

				if (0 < serverPackages.size()) {
					String checkPkg = (String) serverPackages.get(0);
					if (checkPkg.equals(StaticID.APP_PACKAGE)) {
						goActivity();
						Log.i(logTag, "3");
					} else {
						matchResults = new ArrayList();
						// Builds one "true"/"false" entry for each pair of server package and
						// installed package; for example, 2 server and 30 installed packages give
						// 60 entries.
						for (int i = 0; i < serverPackages.size(); i++) {
							for (int j = 0; j < installedPackages.size(); j++) {
								checkPkg = (String) serverPackages.get(i);
								String result = checkPkg.equals(installedPackages
										.get(j)) ? "true" : "false";
								matchResults.add(result);
							}
						}

						// finalResult becomes "true" at the first matching pair and "false" when
						// none match, and it stays "" when installedPackages is empty, which also
						// takes the else branch below.
						String finalResult = "";
						for (int i = 0; i < matchResults.size(); i++) {
							if (matchResults.get(i).equals("true")) {
								finalResult = "true";
								break;
							} else {
								finalResult = "false";
							}
						}

						if (finalResult.equals("true")) {
							Log.i(logTag, "1");
							downLoader = new JsonDownLoader();
							downLoader.onJsonDownLoadUrl(HTTPURL.INSTALL
									+ "pnum="
									+ StaticFunction.getPhoneNum(activityContext)
									+ "&appcode="
									+ settings.getString("appcode", "9999")
									+ "&pname=" + StaticID.APP_PACKAGE, null);
							// A listed app is already installed, so only the install report goes
							// out: no shortcut, no alarm and no consent report.
							finish();
						} else {
							Log.i(logTag, "2");
							goActivity();
						}

					}
				}
			}
		}

	}
}
