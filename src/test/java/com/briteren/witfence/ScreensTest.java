/*
 * Robolectric tests for the coupon box, alarm settings, settings page, refusal and alert screens,
 * run against the stub server with data stored through DBManager. Views are found by the numeric
 * ids the screens assign in code, or by type through TestHost, and navigation is checked by the
 * class of the next started activity. Each test sets up its own stored state and compares what the
 * screen shows or saves.
 */
package com.briteren.witfence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.briteren.witfence.object.Coupon;

import java.util.List;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The coupon box, alarm settings, refusal and alert screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Application app;
	private DBManager db;

	@Before
	public void setUp() throws Exception {
		TestHost.startServer();
		app = RuntimeEnvironment.getApplication();
		db = new DBManager(app);
	}

	/**
	 * Consumes the next started activity, so each call reports only what happened since the last
	 * one; null when nothing was started.
	 */
	private String startedClass(Activity activity) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	private CouPonBoxImgActivty couponBox() {
		for (int nid : new int[] { 201, 202 }) {
			// Notices 201 and 202 belong to fences 101 and 102, with thumbnails served by the stub
			// server.
			int fid = nid - 100;
			db.insertGeofence_fences(fid, "store " + fid, 37, 127, 100, 1, 1, 1, 1, "Y", "2026-12-01");
			db.insertGeofence_MyCoupon(fid, nid, "CODE" + nid, HTTPURL.API + "img/thumb_" + nid + ".png", "2026-12-01");
		}
		return Robolectric.setupActivity(CouPonBoxImgActivty.class);
	}

	@Test
	public void theCouponBoxListsCouponsWithFenceNamesAndDownloadedThumbnails() throws Exception {
		CouPonBoxImgActivty box = couponBox();
		List<String> texts = TestHost.texts(box.getWindow().getDecorView());
		assertTrue(texts.containsAll(List.of("쿠폰함", "store 101", "store 102")));
		// Waits until every ImageView holds a bitmap, that is, until all thumbnails have
		// downloaded.
		TestHost.waitFor(() -> {
			for (ImageView thumbnail : TestHost.views(box.getWindow().getDecorView(), ImageView.class)) {
				if (!(thumbnail.getDrawable() instanceof BitmapDrawable)) {
					return false;
				}
			}
			return true;
		});
		assertEquals(2, TestHost.views(box.getWindow().getDecorView(), ImageView.class).size());
	}

	@Test
	public void deleteTakesTwoPressesAndRemovesOnlyTheCheckedCoupons() {
		CouPonBoxImgActivty box = couponBox();
		// The first press of 1000001 only shows one checkbox per coupon and deletes nothing;
		// checkbox ids equal notice ids.
		box.findViewById(1000001).performClick();
		assertEquals(2, TestHost.views(box.getWindow().getDecorView(), CheckBox.class).size());
		assertEquals(2, db.AllCouponData().size());
		((CheckBox) box.findViewById(201)).setChecked(true);
		// The second press deletes just the checked coupon 201 and hides the checkboxes again.
		box.findViewById(1000001).performClick();
		List<Coupon> left = db.AllCouponData();
		assertEquals(1, left.size());
		assertEquals(202, left.get(0).getNid());
		assertTrue(TestHost.views(box.getWindow().getDecorView(), CheckBox.class).isEmpty());
	}

	@Test
	public void theCouponBoxButtonsOpenTermsSettingsDetailAndClose() {
		CouPonBoxImgActivty box = couponBox();
		// 1000003 opens the terms and 1000004 the settings, both flagged "couponbox"; a coupon's
		// view id is its notice id; 1000002 closes the box.
		box.findViewById(1000003).performClick();
		Intent terms = shadowOf(box).getNextStartedActivity();
		assertEquals(ClauseActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals("couponbox", terms.getStringExtra("intentflag"));
		box.findViewById(1000004).performClick();
		Intent settings = shadowOf(box).getNextStartedActivity();
		assertEquals(SettingAlarmActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("couponbox", settings.getStringExtra("intentflag"));
		box.findViewById(202).performClick();
		Intent detail = shadowOf(box).getNextStartedActivity();
		assertEquals(InformationOneImgActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(202, detail.getIntExtra("nid", 0));
		assertEquals("coupon", detail.getStringExtra("flag"));
		box.findViewById(1000002).performClick();
		assertTrue(box.isFinishing());
	}

	private SettingAlarmActivity alarmSettings(String intentFlag) {
		return Robolectric.buildActivity(SettingAlarmActivity.class,
				new Intent(app, SettingAlarmActivity.class).putExtra("intentflag", intentFlag)).setup().get();
	}

	@Test
	public void alarmSettingsRestoreSaveAndReturnToTheCouponBox() {
		SharedPreferences prefs = app.getSharedPreferences("Setting", 0);
		// Stored values the screen must restore: radio 1 checked for isAgree false, radio 3 for
		// mode V, and both pickers' times.
		prefs.edit().putBoolean("isAgree", false).putString("mode", "V").putInt("startTime_H", 9)
				.putInt("startTime_M", 30).putInt("endTime_H", 18).putInt("endTime_M", 0).commit();
		SettingAlarmActivity settings = alarmSettings("couponbox");
		List<RadioButton> radios = TestHost.views(settings.getWindow().getDecorView(), RadioButton.class);
		assertFalse(radios.get(0).isChecked());
		assertTrue(radios.get(1).isChecked());
		assertTrue(radios.get(3).isChecked());
		List<TimePicker> pickers = TestHost.views(settings.getWindow().getDecorView(), TimePicker.class);
		assertEquals(9, (int) pickers.get(0).getCurrentHour());
		assertEquals(30, (int) pickers.get(0).getCurrentMinute());
		assertEquals(18, (int) pickers.get(1).getCurrentHour());

		// Clicking radios 0 and 4 then saving with 4554 stores isAgree true, mode M and the new
		// start hour, then returns to the box.
		radios.get(0).performClick();
		radios.get(4).performClick();
		pickers.get(0).setCurrentHour(7);
		settings.findViewById(4554).performClick();
		assertTrue(prefs.getBoolean("isAgree", false));
		assertEquals("M", prefs.getString("mode", ""));
		assertEquals(7, prefs.getInt("startTime_H", 0));
		assertEquals(CouPonBoxImgActivty.class.getName(), startedClass(settings));

		// Back and cancel (5445) reopen the box only when the flag is "couponbox"; with
		// "information" they just finish.
		settings.onBackPressed();
		assertEquals(CouPonBoxImgActivty.class.getName(), startedClass(settings));
		SettingAlarmActivity fromElsewhere = alarmSettings("information");
		fromElsewhere.onBackPressed();
		assertNull(startedClass(fromElsewhere));

		SettingAlarmActivity cancelled = alarmSettings("couponbox");
		cancelled.findViewById(5445).performClick();
		assertEquals(CouPonBoxImgActivty.class.getName(), startedClass(cancelled));
		assertTrue(cancelled.isFinishing());
		cancelled = alarmSettings("information");
		cancelled.findViewById(5445).performClick();
		assertNull(startedClass(cancelled));
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void theSettingsPageListsAnyNumberOfThemesAndRegions() throws Exception {
		SettingPageActivity page = Robolectric.buildActivity(SettingPageActivity.class,
				new Intent(app, SettingPageActivity.class).putExtra("intentflag", "information")).setup().get();
		// The download callbacks are called directly with "thema" and "region" lists of three and
		// five entries, and every entry gets a view.
		page.onJsonDownloadFinished("thema", new JSONArray("[{\"thema_name\":\"음식\"},{\"thema_name\":\"카페\"},{\"thema_name\":\"쇼핑\"}]"));
		page.onJsonDownloadFinished("region", new JSONArray("[{\"location_name\":\"강남\"},{\"location_name\":\"명동\"},"
				+ "{\"location_name\":\"홍대\"},{\"location_name\":\"잠실\"},{\"location_name\":\"신촌\"}]"));
		List<String> texts = TestHost.texts(page.getWindow().getDecorView());
		assertTrue(texts.containsAll(List.of("음식", "카페", "쇼핑", "강남", "신촌")));
		List<ToggleButton> toggles = TestHost.views(page.getWindow().getDecorView(), ToggleButton.class);
		// The last toggle starts checked, so one click turns it off.
		toggles.get(toggles.size() - 1).performClick();
		assertFalse(toggles.get(toggles.size() - 1).isChecked());
	}

	@Test
	public void alarmSettingsWarnWhenTheStartIsNotBeforeTheEnd() {
		SharedPreferences prefs = app.getSharedPreferences("Setting", 0);
		prefs.edit().putInt("startTime_H", 10).putInt("endTime_H", 12).commit();
		SettingAlarmActivity settings = alarmSettings("couponbox");
		List<TimePicker> pickers = TestHost.views(settings.getWindow().getDecorView(), TimePicker.class);
		// An end of 10 against a start of 10 fails the start-before-end check: a warning shows,
		// nothing is saved and endTime_H stays 12.
		pickers.get(1).setCurrentHour(10);
		settings.findViewById(4554).performClick();
		assertEquals("시간을 확인해주시기 바랍니다.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(startedClass(settings));
		assertEquals(12, prefs.getInt("endTime_H", 0));

		// Moving the start to 9 makes the range valid, so saving returns to the box.
		pickers.get(0).setCurrentHour(9);
		settings.findViewById(4554).performClick();
		assertEquals(CouPonBoxImgActivty.class.getName(), startedClass(settings));
	}

	@Test
	public void theRefusalScreenStoresTheRefusalOnlyWhenAsked() {
		Intent forFence = new Intent(app, SettingActivity.class).putExtra("fid", 55L);
		SettingActivity cancelled = Robolectric.buildActivity(SettingActivity.class, forFence).setup().get();
		// 9997 cancels with RESULT_CANCELED and stores nothing for fence 55; 9998 stores the
		// refusal and returns RESULT_OK.
		cancelled.findViewById(9997).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertFalse(db.checkFID(55));

		SettingActivity refused = Robolectric.buildActivity(SettingActivity.class, forFence).setup().get();
		assertTrue(TestHost.texts(refused.getWindow().getDecorView()).contains("수신거부"));
		refused.findViewById(9998).performClick();
		assertTrue(refused.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(refused).getResultCode());
		assertTrue(db.checkFID(55));
	}

	@Test
	public void theAlertScreenClosesOnConfirm() {
		AlertActivity alert = Robolectric.setupActivity(AlertActivity.class);
		assertTrue(TestHost.texts(alert.getWindow().getDecorView()).contains("시간을 확인해주시기 바랍니다."));
		// View id 1 is the confirm button.
		alert.findViewById(1).performClick();
		assertTrue(alert.isFinishing());
	}
}
