/*
 * Robolectric tests that run the geofence path end to end inside the emulated app. A fence and its
 * notice are stored through DBManager and registered through GeofenceRequester. TestHost.moveTo
 * then changes the location, and the test catches the ReceiveTransitionsIntentService start, runs
 * onHandleIntent directly and reads which popup was started. Further tests follow the local
 * broadcasts that removal and a disabled provider send, and a SimpleGeofence round trip through
 * the content provider.
 */
package com.briteren.witfence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;


import com.briteren.witfence.content.ContentProviderUtils;
import com.briteren.witfence.content.GeofenceContentProvider;
import com.briteren.witfence.object.SimpleGeofence;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeofenceJobsTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Each fence has a 100 m radius, fires on both enter and exit, and expires after 60000 ms. Its
	 * id is the request id, which is why removal by "1" targets fence 1.
	 */
	private static SimpleGeofence fence(long id, double lat, double lng) {
		SimpleGeofence fence = new SimpleGeofence();
		fence.setId(id);
		fence.setLatitude(lat);
		fence.setLongitude(lng);
		fence.setRadius(100);
		fence.setName("store " + id);
		fence.setExpirationDuration(60000);
		fence.setTransitionType(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
		return fence;
	}

	private void register(SimpleGeofence... fences) {
		List<Geofence> geofences = new ArrayList<Geofence>();
		for (SimpleGeofence fence : fences) {
			geofences.add(fence.toGeofence());
		}
		new GeofenceRequester(app).addGeofences(geofences);
		// Idles the main looper so the queued callbacks of addGeofences run before anything is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A stored fence 7 with notice 70 of this type, registered, and the phone entering it. */
	private Intent entry(String notitype) {
		DBManager db = new DBManager(app);
		db.insertGeofence_fences(7, "store", 37.5665, 126.9780, 100, 1, 1, 1, 1, "Y", "2026-12-01");
		db.insertDownloadCoupon(7, 70, notitype, "coupon70.png");
		// The window runs from one hour before to one hour after the current hour, so the current
		// time always falls inside it.
		int hour = StaticFunction.getCurrentTime(1);
		app.getSharedPreferences("Setting", 0).edit().putInt("startTime_H", hour - 1)
				.putInt("endTime_H", hour + 1).commit();
		// Fills the running-task list with one task whose top activity belongs to another package;
		// a later test shows an empty list also lets the popup through.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, "com.valrovo.holictennis.HolicTennis");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));

		register(fence(7, 37.5665, 126.9780));
		// This point is kilometres outside the 100 m fence, so no transition service starts.
		TestHost.moveTo(app, 37.6, 127.1);
		assertNull(shadowOf(app).getNextStartedService());
		// About 0.0001 degrees from the centre on each axis, roughly 14 m, which is inside the
		// radius, so entering starts the service.
		TestHost.moveTo(app, 37.5666, 126.9781);
		Intent transition = shadowOf(app).getNextStartedService();
		assertEquals(ReceiveTransitionsIntentService.class.getName(), transition.getComponent().getClassName());
		return transition;
	}

	/** The popup that handling this transition starts, or null. */
	private Intent handle(Intent transition) {
		// The service is created, then onHandleIntent is called directly, so handling is
		// synchronous. The same transition can be handled repeatedly.
		Robolectric.buildIntentService(ReceiveTransitionsIntentService.class, transition).create().get()
				.onHandleIntent(transition);
		// getNextStartedActivity removes what it returns, so each call sees only the activity
		// started by this handling.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void enteringARegisteredFenceStartsThePopupWithTheDistanceFromItsStoredCentre() {
		Intent popup = handle(entry("W"));
		assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(7L, popup.getLongExtra("fid", 0));
		float[] distance = new float[1];
		// The expected extra is the distance from the phone's position to the stored centre. The
		// "distence" key is spelled as the app reads it, and the tolerance is 0.01 m.
		Location.distanceBetween(37.5666, 126.9781, 37.5665, 126.9780, distance);
		assertEquals(distance[0], popup.getDoubleExtra("distence", -1), 0.01);
	}

	@Test
	public void thePopupStartsWhenThePhoneListsNoRunningTasksAndTheBoxIsCheckedByFence() {
		Intent transition = entry("W");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		assertNotNull(handle(transition));

		DBManager db = new DBManager(app);
		// The coupon box is checked by fence id, so 7 is found and the notice id 70 is not.
		db.insertGeofence_Coupon(7, 70, "coupon70.png");
		assertTrue(db.checkCouponBoxFID(7));
		assertFalse(db.checkCouponBoxFID(70));
	}

	@Test
	public void noPopupForARefusedFenceWithoutConsentOrOutsideTheTimeWindow() {
		Intent transition = entry("W");
		DBManager db = new DBManager(app);
		db.insertRefusal(7);
		assertNull(handle(transition));

		// Clears the refusal through DBManager's raw database so the next blocker can be tested on
		// its own.
		db.db.execSQL("delete from notirefusal");
		app.getSharedPreferences("Setting", 0).edit().putBoolean("isAgree", false).commit();
		assertNull(handle(transition));

		int hour = StaticFunction.getCurrentTime(1);
		// Moves the window to start next hour, so the current hour is before it.
		app.getSharedPreferences("Setting", 0).edit().putBoolean("isAgree", true)
				.putInt("startTime_H", hour + 1).putInt("endTime_H", hour + 2).commit();
		assertNull(handle(transition));
	}

	/**
	 * Backdates regdate on every row of the close table to a millisecond timestamp taken millisAgo
	 * before now; each handled popup leaves a row there.
	 */
	private void lastShown(long millisAgo) {
		new DBManager(app).db.execSQL("update close set regdate = ?",
				new Object[] { String.valueOf(System.currentTimeMillis() - millisAgo) });
	}

	@Test
	public void aDailyNoticePopsUpOnceACalendarDay() {
		Intent transition = entry("D");
		assertNotNull(handle(transition));
		// Handling the same transition again right away shows nothing for a daily notice.
		assertNull(handle(transition));
		// A timestamp 24 hours back always falls on the previous calendar day, so the popup shows
		// again.
		lastShown(24L * 60 * 60 * 1000);
		assertNotNull(handle(transition));
	}

	@Test
	public void anotherNoticePopsUpOnceInSevenDays() {
		Intent transition = entry("W");
		assertNotNull(handle(transition));
		// Six days back is inside the seven-day gap, so nothing shows; eight days back is outside
		// it.
		lastShown(6L * 24 * 60 * 60 * 1000);
		assertNull(handle(transition));
		lastShown(8L * 24 * 60 * 60 * 1000);
		assertNotNull(handle(transition));
	}

	/** The statuses that the SDK's local broadcasts of this action carry, as they arrive. */
	private List<String> statuses(String action) {
		final List<String> statuses = new ArrayList<String>();
		// The action, the category and the status extra key must equal the strings the SDK
		// broadcasts with, or the receiver sees nothing.
		IntentFilter filter = new IntentFilter("edu.bsu.android.apps.geofence." + action);
		filter.addCategory("edu.bsu.android.apps.geofence.CATEGORY_LOCATION_SERVICES");
		// Local broadcasts reach the receiver through the main looper, which is why the tests idle
		// the looper before checking statuses.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				statuses.add(intent.getStringExtra("edu.bsu.android.apps.geofence.EXTRA_GEOFENCE_STATUS"));
			}
		}, filter);
		return statuses;
	}

	@Test
	public void switchingLocationOffBroadcastsTheNamedError() {
		List<String> errors = statuses("ACTION_GEOFENCES_ERROR");
		register(fence(1, 10, 10));
		// Turning GPS off makes the location layer send an error intent to the transition service,
		// picked up below.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Handling that error intent starts no popup, and the handling is what broadcasts the
		// error.
		assertNull(handle(shadowOf(app).getNextStartedService()));
		shadowOf(Looper.getMainLooper()).idle();
		// The status is the error's name and arrives exactly once.
		assertEquals(Arrays.asList("SERVICE_DISABLED"), errors);
	}

	@Test
	public void removerRemovesByIdsAndByIntentAndBroadcasts() {
		List<String> statuses = statuses("ACTION_GEOFENCES_DELETED");

		register(fence(1, 10, 10), fence(2, 20, 20));
		// Removes fence 1 by its string id; fence 2 stays registered.
		new GeofenceRemover(app).removeGeofencesById(Arrays.asList("1"));
		shadowOf(Looper.getMainLooper()).idle();
		TestHost.moveTo(app, 10, 10);
		assertNull(shadowOf(app).getNextStartedService());
		TestHost.moveTo(app, 20, 20);
		assertTrue(shadowOf(app).getNextStartedService() != null);

		// Removing by the requester's PendingIntent drops every fence registered with it, so
		// neither point triggers afterwards.
		new GeofenceRemover(app).removeGeofencesByIntent(new GeofenceRequester(app).getRequestPendingIntent());
		shadowOf(Looper.getMainLooper()).idle();
		TestHost.moveTo(app, 10, 10);
		TestHost.moveTo(app, 20, 20);
		assertNull(shadowOf(app).getNextStartedService());
		// One broadcast per removal, in call order.
		assertEquals(Arrays.asList("Removing geofences by request ids succeeded",
				"Removing all geofences succeeded."), statuses);
	}

	@Test
	public void simpleGeofencesGoInChangeListAndComeOut() {
		// The phone creates the app's providers when its process starts; Robolectric leaves it to the host.
		Robolectric.setupContentProvider(GeofenceContentProvider.class);
		ContentProviderUtils content = ContentProviderUtils.Factory.get(app);
		// Fence 5 keeps its own id. A fence with id 0 gets an id from the provider, which is read
		// back from the last segment of the returned URI.
		content.insertSimpleGeofence(fence(5, 1.5, 2.5));
		SimpleGeofence second = fence(0, 3, 4);
		long secondId = Long.parseLong(content.insertSimpleGeofence(second).getLastPathSegment());
		assertEquals("store 5", content.getById(5).getName());
		assertEquals(3.0, content.getById(secondId).getLatitude(), 0);

		SimpleGeofence changed = content.getById(5);
		changed.setName("moved");
		changed.setRadius(250);
		// Writes through the row URI for id 5, changing the name and radius in place.
		content.updateSimpleGeofence(changed);
		assertEquals("moved", content.getById(5).getName());
		assertEquals(250f, content.getById(5).getRadius(), 0);
		assertEquals(2, content.getList().size());

		content.deleteSimpleGeofence(changed);
		// Deleted ids read back as null, not as an empty object.
		assertNull(content.getById(5));
		assertEquals(1, content.getList().size());
	}
}
