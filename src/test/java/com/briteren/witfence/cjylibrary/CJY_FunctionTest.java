/*
 * Exercises CJY_Function's update dialog, format checks, string and hash helpers, asset reading
 * and version checks, and Config's temp dir. The version checks are answered by a JDK HttpServer
 * on loopback port 80. Its reply body is read from a one-element array, so one server gives
 * different answers as the test changes that value.
 */
package com.briteren.witfence.cjylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CJY_FunctionTest {

	@Test
	public void updateDialogOpensTheStorePageOrFinishes() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AlertDialog dialog = (AlertDialog) CJY_Function.updateDialog(CJY_Function.REQ_UPDATE, activity);
		dialog.show();
		// The positive button opens this package's store page as an ACTION_VIEW market link and
		// leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
		assertFalse(activity.isFinishing());

		// A fresh dialog is built for the second click, and its negative button finishes the
		// activity.
		dialog = (AlertDialog) CJY_Function.updateDialog(CJY_Function.REQ_UPDATE, activity);
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void formatChecks() {
		// Surrounding spaces are tolerated and dashes are optional, but the 020 prefix fails where
		// 010 passes.
		assertTrue(CJY_Function.isValidCellPhoneNumber(" 010-1234-5678 "));
		assertTrue(CJY_Function.isValidCellPhoneNumber("01012345678"));
		assertFalse(CJY_Function.isValidCellPhoneNumber("020-1234-5678"));
		// A landline number takes an optional area code and a three- or four-digit middle part, so
		// a two-digit middle fails.
		assertTrue(CJY_Function.isValidPhoneNumber("02-123-4567"));
		assertTrue(CJY_Function.isValidPhoneNumber("1234-5678"));
		assertFalse(CJY_Function.isValidPhoneNumber("02-12-4567"));
		assertTrue(CJY_Function.isValidEmail("kim_01@example.com"));
		assertFalse(CJY_Function.isValidEmail("kim@example"));
		assertTrue(CJY_Function.isValidID("user_01"));
		// A capital letter makes an ID invalid.
		assertFalse(CJY_Function.isValidID("User"));
		// An empty year counts as valid, while a non-digit character fails.
		assertTrue(CJY_Function.isValidYear(""));
		assertFalse(CJY_Function.isValidYear("19a0"));
	}

	@Test
	public void nameAndTextHelpers() throws Exception {
		assertEquals("c.png", CJY_Function.getImageName("a/b/c.png"));
		// getImageNameExceptSlash removes the slashes and keeps every segment, whereas
		// getImageName keeps only the last segment.
		assertEquals("abc.png", CJY_Function.getImageNameExceptSlash("a/b/c.png"));
		// The index form returns the characters from index 1 up to 3. The separator form returns
		// the text before "=".
		assertEquals("bc", CJY_Function.subStringData(1, 3, "abcdef"));
		assertEquals("key", CJY_Function.subStringData("key=value", "="));
		// Encoding is form-style: a space becomes + and & becomes %26.
		assertEquals("a+b%26c", CJY_Function.encodingUTF8("a b&c"));
		// d41d8… is the MD5 of empty input. The "27" case keeps its leading zero, so the hex
		// result is padded to 32 digits.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", CJY_Function.getMD5Hash(""));
		assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", CJY_Function.getMD5Hash("27"));
		// Comparing against a digest of the UTF-8 bytes pins the text encoding the hash uses for
		// non-ASCII input.
		byte[] korean = MessageDigest.getInstance("MD5").digest("비밀번호".getBytes(StandardCharsets.UTF_8));
		assertEquals(new BigInteger(1, korean).toString(16), CJY_Function.getMD5Hash("비밀번호"));
	}

	@Test
	public void readsAssets() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		Bitmap icon = CJY_Function.getBitmapFromAsset(activity, "ktis_72x72.png");
		assertEquals(72, icon.getWidth());
		assertEquals(72, icon.getHeight());
		// The expected text is the file decoded with the platform default charset, so
		// getStringAssetText has to decode the asset the same way.
		assertEquals(new String(Files.readAllBytes(new File("src/main/assets/bar_tit.png").toPath())),
				CJY_Function.getStringAssetText("bar_tit.png", activity));
		// getBitmapOfHeight takes a file path rather than an asset name and returns the image
		// height, 480 here.
		assertEquals(480, CJY_Function.getBitmapOfHeight("stubs/geo-server/data/img/detail_201.png"));
		// getInTempDir runs before the check, and the expected temp dir is the cache dir followed
		// by /test/.
		Config.getInTempDir(activity);
		assertEquals(activity.getCacheDir().getAbsolutePath() + "/test/", Config.getTempDir(activity));
	}

	@Test
	public void theUpdateCheckAsksTheVersionServer() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		String[] served = { "1" };
		HttpServer versions = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		versions.createContext("/def/" + activity.getPackageName(), exchange -> {
			byte[] body = served[0].getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		versions.start();
		try {
			// With "1" served, both checks return 1 and showUpdateDialog shows no dialog.
			assertEquals(1, CJY_Function.checkAppVersion(activity));
			assertEquals(1, CJY_Function.checkCJYVersion(activity));
			CJY_Function.showUpdateDialog(activity);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			// Serving "2" makes showUpdateDialog show the market update message.
			served[0] = "2";
			CJY_Function.showUpdateDialog(activity);
			assertEquals("마켓에 새로운 버전이 있습니다. 업데이트를 해주세요",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

			// A reply that is not a number makes checkCJYVersion return 0.
			served[0] = "soon";
			assertEquals(0, CJY_Function.checkCJYVersion(activity));
		} finally {
			// Stopping in finally frees port 80 even when an assertion fails.
			versions.stop(0);
		}
	}
}
