/*
 * Handles geofence transition intents from Google Play location services and decides whether to
 * open PopupActivity for the fence that fired. onHandleIntent picks one fence id from the
 * triggering geofences using DBManager state and stores it in the fid field. It then checks the
 * refusal list, the user's push consent and the allowed time window from the Setting preferences,
 * and calls handleNotification. handleNotification applies the repeat rules for each notice and
 * calls goActivity. Both of those read fid, so it must be set before they run; location-service
 * errors are instead sent as a local broadcast carrying an error message.
 */
package com.briteren.witfence;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.briteren.witfence.cjylibrary.JsonDownLoaderHandler;
import com.briteren.witfence.content.ContentProviderUtils;
import com.briteren.witfence.object.SimpleGeofence;
import com.briteren.witfence.utils.FileUtils;
import com.briteren.witfence.utils.GeofenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiveTransitionsIntentService extends IntentService implements
JsonDownLoaderHandler {

	private String logTag = "ReceiveTransitionsIntentService";
	/**
	 * Fence id chosen by the latest onHandleIntent run; handleNotification and goActivity read it
	 * instead of taking it as an argument, and it is narrowed to int for every DBManager call.
	 */
	public long fid = 0;
	private DBManager db;
	private SharedPreferences pref;
	/**
	 * Class name of the task's top activity, updated by refreshForegroundedActivity; it keeps its
	 * old value when no task is returned.
	 */
	private String topActivityName = "";

	public ReceiveTransitionsIntentService() {
		super("ReceiveTransitionsIntentService");
	}

	/**
	 * Maps enter and exit transitions to Korean status messages and every other code to a fixed
	 * English fallback.
	 */
	private String convertActivityToString(int activityType) {
		switch (activityType) {
		case Geofence.GEOFENCE_TRANSITION_ENTER:
			return "진입하였습니다.";
		case Geofence.GEOFENCE_TRANSITION_EXIT:
			return "통과하였습니다.";
		default:
			return "Unknown transition";
		}
	}

	private void refreshForegroundedActivity() {
		ActivityManager am = (ActivityManager) ReceiveTransitionsIntentService.this
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Asks for at most one task, the one in front, so the loop body runs zero or one time.
		List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);

		for (RunningTaskInfo info : taskInfo) {
			topActivityName = info.topActivity.getClassName();
			Log.i(logTag, "top : " + info.topActivity.getClassName());
		}
	}

	/**
	 * Decides whether notice nid for the current fid may be shown. A type "D" notice on a closed
	 * fence shows again only when its stored time falls on a different calendar day than now, and
	 * the old notice is deleted first. Other types show when the stored time is "0" or more than a
	 * week old. Any exception, such as a non-numeric stored time, is printed and the notice is
	 * skipped.
	 */
	private void handleNotification(int nid, double distance) {
		// Must run before goActivity so the foreground check sees the current top activity.
		refreshForegroundedActivity();

		try {
			if (!db.checkNID(nid)) {

				String todayTime = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")
						.format(new Date(System.currentTimeMillis()));

				Log.i(logTag, "now time = " + todayTime.substring(0, 10));
				Log.i(logTag, "notitype = " + db.getNotiType((int) fid));
				if (db.getNotiType((int) fid).equals("D")) {
					if (db.checkCloseFID((int) fid)) {
						String closeTime = new SimpleDateFormat(
								"yyyy-MM-dd_HH:mm:ss").format(new Date(Long
								.parseLong(db.getTime(nid))));

						// The first ten characters are the yyyy-MM-dd part, so two times on the
						// same day match even hours apart and the notice stays hidden.
						if (!todayTime.substring(0, 10).equals(
								closeTime.substring(0, 10))) {
							db.deleteNoti(nid);
							goActivity(nid, distance);
							Log.i(logTag, "1");
						}
					} else {
						goActivity(nid, distance);
						Log.i(logTag, "2");
					}

				} else {
					Log.i(logTag,
							"calc : "
									+ ((System.currentTimeMillis() - Long
											.parseLong(db.getTime(nid))) > DateUtils.WEEK_IN_MILLIS));

					// "0" marks a notice never shown.
					if (db.getTime(nid).equals("0")
							|| System.currentTimeMillis()
									- Long.parseLong(db.getTime(nid)) > DateUtils.WEEK_IN_MILLIS) {
						goActivity(nid, distance);
						Log.i(logTag, "3");

					}
					Log.i(logTag, "4");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts PopupActivity with the current fid and the distance in metres unless PopupActivity is
	 * already on top. It then records fid, nid and the current time in milliseconds as a string
	 * through insertNID; when the popup is skipped, nothing is recorded.
	 */
	public void goActivity(int nid, double distance) {

		if (!topActivityName
				.equals("com.briteren.witfence.PopupActivity")) {
			Intent i = new Intent(ReceiveTransitionsIntentService.this,
					PopupActivity.class);
			Log.i(logTag, "id : " + fid);
			// NEW_TASK is required to start an activity from a service context; CLEAR_TOP reuses
			// an existing PopupActivity in that task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("fid", fid);
			// The key is spelled "distence", and the receiving activity must read that same key.
			i.putExtra("distence", distance);
			startActivity(i);
			db.insertNID((int) fid, nid, System.currentTimeMillis() + "");
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time; a fresh DBManager is opened
	 * for each intent.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(logTag, "1");

		db = new DBManager(ReceiveTransitionsIntentService.this);

		Log.i(logTag, "check");

		Intent broadcastIntent = new Intent();

		// The category is set on every path, but the broadcast is only sent in the error branch
		// below.
		broadcastIntent.addCategory("edu.bsu.android.apps.geofence.CATEGORY_LOCATION_SERVICES");

		// If there's no error, get the transition type
		if (!LocationClient.hasError(intent)) {
			int geofenceTransition = LocationClient.getGeofenceTransition(intent);

			// Test that the reported transition was of interest.
			if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER
					|| geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

				// Get the IDs of the triggered geofences.
				ContentProviderUtils content = ContentProviderUtils.Factory
						.get(ReceiveTransitionsIntentService.this);
				List<Geofence> triggeringGeofences = LocationClient.getTriggeringGeofences(intent);

				String[] matchingGeofenceNames = new String[triggeringGeofences
						.size()];
				Log.i(logTag, "size : " + triggeringGeofences.size());

				// Holds the last parsed id and becomes fid after the loop: either the id at which
				// the loop broke or the last one parsed. With an empty list it stays 0.
				long receivedFid = 0;

				for (int i = 0; i < triggeringGeofences.size(); i++) {

					try {

						receivedFid = Long.parseLong(triggeringGeofences.get(i)
								.getRequestId());
						Log.i(logTag, "1 id : " + receivedFid);

						// A fence outside the coupon box is chosen at once when open, or, when
						// closed with type "D" and a stored time on a different day, its notice is
						// deleted and it is chosen. A coupon-box fence of type "D" with a stored
						// time on a different day has its NID row removed and is chosen. Every
						// other case records a name and moves on to the next fence.
						if (!db.checkCouponBoxFID((int) receivedFid)) {

							if (db.checkCloseFID((int) receivedFid)) {
								Log.i(logTag,
										"id : "
												+ receivedFid
												+ " , notitype : "
												+ db.getNotiType((int) receivedFid));
								if (db.getNotiType((int) receivedFid).equals("D")) {
									String todayTime = new SimpleDateFormat(
											"yyyy-MM-dd_HH:mm:ss")
											.format(new Date(System
													.currentTimeMillis()));
									Log.i(logTag, "DDDDD : " + todayTime);
									String closeTime = new SimpleDateFormat(
											"yyyy-MM-dd_HH:mm:ss")
											.format(new Date(
													Long.parseLong(db
															.getTime((int) receivedFid))));

									Log.i(logTag, "now : " + todayTime
											+ " , close : " + closeTime);

									if (!todayTime.substring(0, 10).equals(
											closeTime.substring(0, 10))) {
										Log.i(logTag, "gg delete");
										db.deleteNoti((int) receivedFid);
										break;
									}
								}
							} else {
								receivedFid = Long
										.parseLong(triggeringGeofences.get(i)
												.getRequestId());
								Log.i(logTag, "2 id : " + receivedFid);
								break;
							}

						} else {
							if (db.getNotiType((int) receivedFid).equals("D")) {
								String todayTime = new SimpleDateFormat(
										"yyyy-MM-dd_HH:mm:ss")
										.format(new Date(System
												.currentTimeMillis()));
								Log.i(logTag, "DDDDD : " + todayTime);
								String closeTime = new SimpleDateFormat(
										"yyyy-MM-dd_HH:mm:ss")
										.format(new Date(Long.parseLong(db
												.getTime((int) receivedFid))));

								Log.i(logTag, "now : " + todayTime
										+ " , close : " + closeTime);

								if (!todayTime.substring(0, 10).equals(
										closeTime.substring(0, 10))) {
									db.deleteNID((int) receivedFid);
									break;
								}
							}
						}

						// The display name falls back to the raw request id when no stored fence
						// matches; the names are only logged.
						SimpleGeofence fence = content.getById(receivedFid);
						if (fence == null) {
							matchingGeofenceNames[i] = triggeringGeofences.get(
									i).getRequestId();
						} else {
							matchingGeofenceNames[i] = fence.getName();
						}
					} catch (Exception ex) {
						// A non-numeric request id or a database failure lands here and the loop
						// continues; receivedFid keeps its previous value when parsing failed.
						FileUtils.writeFile("errors.txt", ex.getMessage());
						matchingGeofenceNames[i] = triggeringGeofences.get(i)
								.getRequestId();
					}
				}

				String geofenceIdList = TextUtils
						.join(GeofenceUtils.GEOFENCE_ID_DELIMITER,
								matchingGeofenceNames);
				convertActivityToString(geofenceTransition);
				Log.i(logTag, "receiveveveve : " + geofenceIdList);

				FileUtils.writeFile("transitions.txt", "진입");

				// Must be set before handleNotification, which reads fid rather than a parameter.
				fid = receivedFid;
				Log.i(logTag, "real receiveveveve : " + fid);

				// A true result means notices for this fence were refused, so nothing is shown.
				boolean refused = db.checkFID(fid);

				if (refused) {
					Log.i(logTag, "FID 수신거부된것임");

				} else {
					Location triggeringLocation = LocationClient
							.getTriggeringLocation(intent);

					Location fenceLocation = db.getLocation((int) fid);

					// Straight-line distance in metres between the device position when the
					// transition fired and the stored fence location.
					double distance = triggeringLocation.distanceTo(fenceLocation);

					pref = this.getApplicationContext()
							.getSharedPreferences("Setting",
									Context.MODE_PRIVATE);
					// Consent defaults to true, while the window hours and minutes default to 0.
					boolean agreePush = pref.getBoolean("isAgree", true);
					int start_h = pref.getInt("startTime_H", 0);
					int start_m = pref.getInt("startTime_M", 0);
					int end_h = pref.getInt("endTime_H", 0);
					int end_m = pref.getInt("endTime_M", 0);

					int now_h = StaticFunction.getCurrentTime(1);
					int now_m = StaticFunction.getCurrentTime(2);

					Log.i(logTag, "시작 : " + start_h + "," + start_m + ","
							+ end_h + "," + end_m + "," + now_h + "," + now_m);

					Log.i(logTag, "nid : " + db.getNID((int) fid));

					// =====================================================
					// 조건 1. push 수신 동의 여부.
					// =====================================================
					if (agreePush) {
						// =====================================================
						// 조건 2. push 수신 허용 시간대 확인.
						// =====================================================

						if (start_h < now_h && now_h < end_h) {
							// Hours strictly between start and end pass whatever the minutes. With
							// a 9:30 to 18:00 window, 12:10 passes here, and 9:45 passes the
							// start-hour branch because 30 < 45 and 9 differs from 18. 18:00 fails
							// because 0 < 0 is false, and 8:59 matches no branch.
							handleNotification(db.getNID((int) fid),
									distance);
						} else if (start_h == now_h) {
							// When start and end share the hour, now_m must lie strictly between
							// the two minute values.
							if (start_m < now_m && (end_h != now_h || now_m < end_m)) {
								handleNotification(db.getNID((int) fid),
										distance);
							}
						} else {
							if (end_h == now_h) {
								if (now_m < end_m) {
									handleNotification(
											db.getNID((int) fid), distance);
								}
							}

						}
					}

				}
			} else {
				Log.e("Geofence Detection",
						"Geofence transition error.");
			}
		} else {
			// Log the error
			String errorString = LocationServiceErrorMessages.getErrorString(
					this, LocationClient.getErrorCode(intent));
			Log.e("Geofence Detection", "Geofence transition error");

			// Sends the error string to local receivers in this process only.
			broadcastIntent.setAction("edu.bsu.android.apps.geofence.ACTION_GEOFENCES_ERROR")
					.putExtra("edu.bsu.android.apps.geofence.EXTRA_GEOFENCE_STATUS", errorString);
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					broadcastIntent);
		}

	}

	/**
	 * Array results are ignored; only the object variant below logs its payload.
	 */
	@Override
	public void onJsonDownloadFinished(String tag, JSONArray item) {

	}

	@Override
	public boolean onJsonError(String tag, Object obj) {
		return false;
	}

	@Override
	public void onJsonDownloadFinished(String tag, JSONObject item) {
		Log.i(logTag, "down2 : " + item.toString());
	}
}
