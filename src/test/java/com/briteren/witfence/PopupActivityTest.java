/*
 * Robolectric tests for PopupActivity, each run against the stub server. setUp installs the app
 * with a SIM number, stores notice 202 of type "W" for fence 102, and copies its coupon image into
 * the SDK folder. popup builds the activity with the same flags and extras the transition service
 * uses, then idles a second so delayed work finishes. The tests cover the shown text and image,
 * the close, coupon and refusal buttons, back, and which alert each mode and ringer state
 * produces.
 */
package com.briteren.witfence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The coupon popup, started as ReceiveTransitionsIntentService starts it, for fence 102. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupActivityTest {
	private Application app;
	private DBManager db;

	@Before
	public void setUp() throws Exception {
		TestHost.startServer();
		app = RuntimeEnvironment.getApplication();
		TestHost.install(app, "+821022220001");
		// These statics outlive a single activity and persist between tests, so they are reset.
		// POPUP_ALARM set to "1" suppresses the alert.
		StaticID.POPUP_TIME = "";
		StaticID.POPUP_ALARM = "";
		db = new DBManager(app);
		db.insertDownloadCoupon(102, 202, "W", "coupon_202.png");
		File dir = new File(Environment.getExternalStorageDirectory(), ".WitfenceSDK");
		dir.mkdirs();
		// The source image path is relative to the working directory the tests run in.
		Files.copy(new File("stubs/geo-server/data/img/coupon_202.png").toPath(),
				new File(dir, "coupon_202.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Registers the sound file with a 400 ms duration and no preparation delay, so the shadow
		// player can start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "/sound.mp3"),
				new ShadowMediaPlayer.MediaInfo(400, 0));
		// Mode "M" produces no alert, which keeps the other tests quiet.
		app.getSharedPreferences("Setting", 0).edit().putString("mode", "M").commit();
	}

	private PopupActivity popup(double distance) {
		PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, new Intent(app, PopupActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("fid", 102L).putExtra("distence", distance)).setup().get();
		// Runs the main looper one second ahead so posted and delayed tasks of the popup complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return popup;
	}

	@Test
	public void showsTheReceiveTimeTheDistanceAndTheStoredCouponImage() {
		PopupActivity near = popup(850.7);
		// A distance under a kilometre shows in whole metres with the fraction dropped, 850.7
		// becoming 850m; 1534 shows as 1.53km.
		String received = "쿠폰 수신 시각 : " + StaticID.POPUP_TIME.replace("_", " ") + " , 상점과의 거리 : ";
		assertTrue(TestHost.texts(near.getWindow().getDecorView()).contains(received + "850m"));
		ImageView coupon = near.findViewById(StaticID.POPUP_COUPON);
		// A width of 320 pixels shows the image was decoded from the copied file.
		assertEquals(320, ((BitmapDrawable) coupon.getDrawable()).getBitmap().getWidth());

		PopupActivity far = popup(1534);
		assertTrue(TestHost.texts(far.getWindow().getDecorView()).contains(received + "1.53km"));
	}

	@Test
	public void closeRecordsTheCloseForTheNoticeAndFinishes() {
		PopupActivity popup = popup(100);
		// Closing records a close for fence 102 and sets notice 202's time to something other than
		// "0".
		popup.findViewById(StaticID.POPUP_CLOSE).performClick();
		assertTrue(popup.isFinishing());
		assertTrue(db.checkCloseFID(102));
		assertNotEquals("0", db.getTime(202));
	}

	@Test
	public void tappingTheCouponOpensItsDetail() {
		PopupActivity popup = popup(100);
		String received = StaticID.POPUP_TIME;
		popup.findViewById(StaticID.POPUP_COUPON).performClick();
		Intent detail = shadowOf(popup).getNextStartedActivity();
		assertEquals(InformationOneImgActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(202, detail.getIntExtra("nid", 0));
		// The detail gets the receive time the popup stored, the fence and notice ids, and the SIM
		// number in local form.
		assertEquals(received, detail.getStringExtra("time"));
		assertEquals(102L, detail.getLongExtra("fid", 0));
		assertEquals("01022220001", detail.getStringExtra("pnum"));
	}

	private AlertDialog askRefusal(PopupActivity popup) {
		// View id 9999 is the refusal button, which first asks in a dialog.
		popup.findViewById(9999).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("알림메세지 수신을 원치않으시면\n수신거부를 눌러주세요.\n", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void refusalAsksFirstThenStoresTheRefusalOrKeepsThePopup() {
		PopupActivity popup = popup(100);
		// The negative button keeps the popup open and stores no refusal; the positive one stores
		// it and finishes.
		askRefusal(popup).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isFinishing());
		assertFalse(db.checkFID(102));

		askRefusal(popup).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isFinishing());
		assertTrue(db.checkFID(102));
	}

	@Test
	public void backRecordsTheCloseOfTheOpenedNotice() throws Exception {
		PopupActivity popup = popup(100);
		// The notice row is written asynchronously, so this waits for it; its time stays "0" until
		// the popup is closed.
		TestHost.waitFor(() -> db.checkNID(202));
		assertEquals("0", db.getTime(202));
		popup.onBackPressed();
		assertTrue(popup.isFinishing());
		assertNotEquals("0", db.getTime(202));
	}

	@Test
	public void theAlertFollowsTheModeAndPlaysOncePerPopup() {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// Each row lists mode, ringer state and expected alert. Mode S follows the ringer, V
		// vibrates unless silent, and M never alerts.
		String[][] cases = { { "S", "normal", "sound" }, { "S", "vibrate", "vibrate" }, { "S", "silent", "" },
				{ "V", "normal", "vibrate" }, { "V", "silent", "" }, { "M", "normal", "" } };
		for (String[] c : cases) {
			// Cleared each round so every popup is allowed to alert.
			StaticID.POPUP_ALARM = "";
			players.clear();
			app.getSharedPreferences("Setting", 0).edit().putString("mode", c[0]).commit();
			audio.setRingerMode(c[1].equals("normal") ? AudioManager.RINGER_MODE_NORMAL
					: c[1].equals("vibrate") ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
			popup(100);
			String what = c[0] + "/" + c[1];
			// A sound means exactly one player was created and is in the started state.
			assertEquals(what, c[2].equals("sound"), players.size() == 1
					&& shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
			assertEquals(what, c[2].equals("vibrate"), shadowOf(vibrator).isVibrating());
			// Lets the previous alert run out so it does not leak into the next case.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}

		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		app.getSharedPreferences("Setting", 0).edit().putString("mode", "V").commit();
		// With the flag already "1", a popup that would otherwise vibrate stays silent.
		StaticID.POPUP_ALARM = "1";
		popup(100);
		assertFalse(shadowOf(vibrator).isVibrating());

		// Makes the sound file fail to load. The popup still shows its text, and the flag still
		// becomes "1".
		ShadowMediaPlayer.addException(DataSource.toDataSource(Environment.getExternalStorageDirectory()
				+ "/.WitfenceSDK/sound.mp3"), new IOException("no sound file"));
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		app.getSharedPreferences("Setting", 0).edit().putString("mode", "S").commit();
		StaticID.POPUP_ALARM = "";
		assertFalse(TestHost.texts(popup(100).getWindow().getDecorView()).isEmpty());
		assertEquals("1", StaticID.POPUP_ALARM);
	}
}
