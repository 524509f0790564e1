/*
 * Drives the SDK's server-facing jobs end to end under Robolectric. Each test starts a screen,
 * service or broadcast, then polls the local geo-server's request log and the app's database,
 * preferences, alarms and files until the expected effect shows up. Consent tests go through
 * consent(), which installs with a given line number and builds the consent screen from whatever
 * the game activity starts. Server hits are matched by substring in logged(), so a request string
 * may be a prefix of the full query. The server is asked to start before every test but is
 * launched only once per JVM.
 */
package com.briteren.witfence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.briteren.witfence.service.ReceiverFence;
import com.valrovo.holictennis.HolicTennis;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The jobs that talk to the coupon server, against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestHost.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * True once any server log line contains this text. The log lasts for the whole JVM, so each
	 * test uses its own phone number to keep an earlier test's lines from satisfying it.
	 */
	private boolean logged(String request) {
		return TestHost.serverRequests(request) > 0;
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Checks that the next scheduled alarm repeats every 10 × 60 × 1000 = 600000 ms, which is ten
	 * minutes, and that its pending intent targets ReceiverFence.
	 */
	private void assertFenceAlarm() {
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(10 * 60 * 1000, alarm.getIntervalMs());
		assertEquals(ReceiverFence.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	/** Launches the game, whose start of the SDK opens the consent screen. */
	private InitActivity consent(String phoneNumber) throws Exception {
		// Grants the permissions and sets the line number before the game starts, so the number
		// the SDK reports comes from this line number.
		TestHost.install(app, phoneNumber);
		HolicTennis game = Robolectric.setupActivity(HolicTennis.class);
		// The consent screen is built from the intent the game itself started, so it gets exactly
		// the extras the SDK passed.
		return Robolectric.buildActivity(InitActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	@Test
	public void agreeingRecordsTheInstallSetsTheAlarmAndReportsAgreement() throws Exception {
		// +821011110001 is reported to the server as 01011110001, with the leading 0 taking the
		// place of the +82 prefix.
		InitActivity activity = consent("+821011110001");
		// 9999 is the view id of the agree button. The get_list and install requests are expected
		// to be logged by the time agree=Y arrives.
		activity.findViewById(9999).performClick();
		TestHost.waitFor(() -> logged("init.php?pnum=01011110001&agree=Y&version=1.4"));
		assertTrue(logged("get_list.php?pnum=01011110001"));
		assertTrue(logged("install.php?pnum=01011110001&appcode=1201&pname=com.valrovo.holictennis"));
		assertFenceAlarm();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void agreeingOnAPhoneWithoutANumberUsesTheStandInNumber() throws Exception {
		// With a null line number the SDK still reports 01099999999, both to init.php and inside
		// the home-screen shortcut.
		consent(null).findViewById(9999).performClick();
		TestHost.waitFor(() -> logged("init.php?pnum=01099999999&agree=Y"));
		// The shortcut goes out as a launcher INSTALL_SHORTCUT broadcast, and its wrapped launch
		// intent carries the number as the pnum extra.
		Intent shortcut = shadowOf(app).getBroadcastIntents().stream()
				.filter(sent -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())).findFirst().get();
		assertEquals("01099999999", ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getStringExtra("pnum"));
	}

	@Test
	public void anInstalledAppThatTheServerListsStopsTheSetupAfterTheInstallReport() throws Exception {
		// Registers com.other.coupons for 01011110002 on the server and then installs that package
		// on the phone, so the server's list for this number names an app already present.
		InputStream other = new URL(HTTPURL.INSTALL + "pnum=01011110002&appcode=77&pname=com.other.coupons").openStream();
		other.readAllBytes();
		other.close();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.other.coupons";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = "com.other.coupons";
		shadowOf(app.getPackageManager()).installPackage(installed);

		InitActivity activity = consent("+821011110002");
		activity.findViewById(9999).performClick();
		// After the install report for appcode 1201 the setup stops: the screen finishes, no fence
		// alarm is set and agreement is never sent.
		TestHost.waitFor(() -> logged("install.php?pnum=01011110002&appcode=1201"));
		TestHost.waitFor(activity::isFinishing);
		assertNull(alarms().getNextScheduledAlarm());
		assertFalse(logged("init.php?pnum=01011110002"));
	}

	@Test
	public void disagreeingOrBackingOutReportsRefusal() throws Exception {
		// 9998 is the disagree button. The refusal is stored as isAgree false, and reading it with
		// a default of true proves it was written.
		consent("+821011110003").findViewById(9998).performClick();
		TestHost.waitFor(() -> logged("init.php?pnum=01011110003&agree=N"));
		assertFalse(app.getSharedPreferences("Setting", 0).getBoolean("isAgree", true));

		// Clearing the preferences makes the second launch start with no stored answer.
		app.getSharedPreferences("Setting", 0).edit().clear().commit();
		// Backing out of the consent screen is reported as a refusal too.
		consent("+821011110004").onBackPressed();
		TestHost.waitFor(() -> logged("init.php?pnum=01011110004&agree=N"));
		assertFalse(app.getSharedPreferences("Setting", 0).getBoolean("isAgree", true));
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void receiverFenceSavesCouponsStoresYFencesAndRegistersThem() throws Exception {
		DBManager db = new DBManager(app);
		// Fence 103 is stored locally before the service runs. After the sync, 102 must be present
		// and 103 gone.
		db.insertGeofence_fences(103, "closed store", 37.5563, 126.9220, 100, 3, 3, 20, 1, "Y", "2026-11-01");
		// startCommand(0, 1) runs one onStartCommand with no flags and start id 1, which starts
		// the downloads.
		ReceiverFence service = Robolectric.buildService(ReceiverFence.class).create().startCommand(0, 1).get();
		TestHost.waitFor(() -> db.findFence(102) && !db.findFence(103));
		// Coupon images are saved under .WitfenceSDK on external storage. Waiting for the file for
		// 202 holds the checks below until it has been written.
		TestHost.waitFor(() -> new File(Environment.getExternalStorageDirectory(), ".WitfenceSDK/coupon_202.png").length() > 0);

		assertEquals("coupon_201.png", db.getCouponImg(101));
		assertEquals(201, db.getNID(101));
		assertEquals("D", db.getNotiType(101));
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".WitfenceSDK/coupon_201.png").length() > 0);
		assertEquals("명동 카페", db.getFName(101));
		assertEquals(37.4979, db.getLocation(102).getLatitude(), 1e-9);

		// geofence_status.txt appearing marks that the fences were registered, so the location
		// fixes after it are matched against them.
		TestHost.waitFor(() -> new File(Environment.getExternalStorageDirectory(), ".WitfenceSDK/geofence_status.txt").exists());
		// The first point is fence 103's position. Because 103 was removed, reaching it starts no
		// service.
		TestHost.moveTo(app, 37.5563, 126.9220);
		assertNull(shadowOf(app).getNextStartedService());
		// A fix at the second point is expected to enter a registered fence and start
		// ReceiveTransitionsIntentService.
		TestHost.moveTo(app, 37.5636, 126.9827);
		assertEquals(ReceiveTransitionsIntentService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Feeds a geofence list straight to the service's callback. Entry 104 lacks lat, lng and
		// the other fields and is skipped, while 105 is complete and gets stored.
		service.onJsonDownloadFinished("geofence", new JSONArray("[{\"fid\":\"104\",\"id\":\"1\",\"fname\":\"no place\"},"
				+ "{\"fid\":\"105\",\"id\":\"2\",\"fname\":\"new store\",\"lat\":\"37.5\",\"lng\":\"127\",\"radius\":\"100\","
				+ "\"region\":\"1\",\"thema\":\"1\",\"age\":\"30\",\"sex\":\"1\",\"state\":\"Y\",\"regdate\":\"2026-12-16\"}]"));
		assertFalse(db.findFence(104));
		assertTrue(db.findFence(105));
	}

	@Test
	public void rebootSetsTheFenceAlarmAgain() {
		// Boot completion is delivered on the main looper, which is idled before the alarm check.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFenceAlarm();
	}

	@Test
	public void thePopupsOpenReportSavesTheCouponInTheCouponBox() throws Exception {
		// The pnum=01011110005 in the statistics report comes from this line number.
		TestHost.install(app, "+821011110005");
		DBManager db = new DBManager(app);
		// A downloaded coupon, fid 102 with nid 202 and notice type W, is in the database before
		// the popup opens.
		db.insertDownloadCoupon(102, 202, "W", "coupon_202.png");
		app.getSharedPreferences("Setting", 0).edit().putString("mode", "M").commit();
		// The popup gets fence id 102 and a distance of 50 under the extra keys it reads.
		Robolectric.buildActivity(PopupActivity.class,
				new Intent(app, PopupActivity.class).putExtra("fid", 102L).putExtra("distence", 50.0)).setup();
		// Advances the main looper clock by one second so that delayed work posted by the popup
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestHost.waitFor(() -> db.checkNID(202));
		// The open is reported as a click with no close and no download. The coupon box then holds
		// the coupon with notice coupon BAKE-20.
		assertTrue(logged("statdown.php?nid=202&pnum=01011110005&click=Y&close=N&down=N"));
		assertEquals("BAKE-20", ((com.briteren.witfence.object.Coupon) db.AllCouponData().get(0)).getNoticoupon());
	}

	@Test
	public void theCouponDetailShowsTheDownloadedImageAndSavesTheCoupon() throws Exception {
		// nid 201 with flag coupon opens the detail page of coupon 201.
		InformationOneImgActivity activity = Robolectric.buildActivity(InformationOneImgActivity.class,
				new Intent(app, InformationOneImgActivity.class).putExtra("nid", 201).putExtra("flag", "coupon"))
				.setup().get();
		DBManager db = new DBManager(app);
		// Waits both for the coupon to be saved and for the page texts to load.
		TestHost.waitFor(() -> db.checkNID(201) && !TestHost.texts(activity.getWindow().getDecorView()).isEmpty());
		assertTrue(TestHost.texts(activity.getWindow().getDecorView()).contains("상세정보"));
		ImageView image = TestHost.views(activity.getWindow().getDecorView(), ImageView.class).get(0);
		// The shown bitmap keeps the served detail image's height of 480 pixels.
		assertEquals(480, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void theSettingsPageListsTheServersThemesAndRegions() throws Exception {
		SettingPageActivity activity = Robolectric.buildActivity(SettingPageActivity.class,
				new Intent(app, SettingPageActivity.class).putExtra("intentflag", "information")).setup().get();
		// The texts fill in asynchronously. The test waits for 잠실 and then checks the theme and
		// region texts together.
		TestHost.waitFor(() -> TestHost.texts(activity.getWindow().getDecorView()).contains("잠실"));
		List<String> texts = TestHost.texts(activity.getWindow().getDecorView());
		assertTrue(texts.containsAll(List.of("음식", "카페", "쇼핑", "문화", "강남", "명동", "홍대")));
	}

	@Test
	public void theClauseScreenShowsTheServersTerms() throws Exception {
		ClauseActivity activity = Robolectric.buildActivity(ClauseActivity.class,
				new Intent(app, ClauseActivity.class).putExtra("intentflag", "couponbox")).setup().get();
		// Joining the texts allows a substring match, since the article heading sits inside the
		// longer terms body.
		TestHost.waitFor(() -> String.join("\n", TestHost.texts(activity.getWindow().getDecorView())).contains("제1조 (목적)"));
		assertTrue(TestHost.texts(activity.getWindow().getDecorView()).contains("이용약관"));
		// With intentflag couponbox, going back opens CouPonBoxImgActivty.
		activity.onBackPressed();
		assertEquals(CouPonBoxImgActivty.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
