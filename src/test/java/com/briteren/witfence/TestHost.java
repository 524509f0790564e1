/*
 * Provides shared test plumbing. It launches the local geo-server once per JVM and counts requests
 * by reading its output log, fakes an install by granting permissions and setting the line number,
 * walks view trees for texts and views, and pumps the main looper so background HTTP and AsyncTask
 * results get delivered. Tests call startServer first and then poll with waitFor.
 */
package com.briteren.witfence;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests and in the start example: the coupon server stand-in on the port that
 * witfence.api names, installing the app on the phone, and running the main looper while
 * background work finishes.
 */
public final class TestHost {
	/**
	 * The server writes its combined stdout and stderr here, and serverRequests scans this file.
	 */
	private static final File LOG = new File("target/geo-server.log");
	private static Process server;

	private TestHost() {
	}

	/** Starts stubs/geo-server once for this JVM, whichever Robolectric sandbox asks first. */
	public static void startServer() throws IOException, InterruptedException {
		int port = URI.create(HTTPURL.API).getPort();
		// Each Robolectric sandbox loads its own copy of this class, so neither the server field
		// nor a class lock is shared between them. The system properties object is one per JVM,
		// and the port check inside its lock keeps a second sandbox from starting another server.
		synchronized (System.getProperties()) {
			if (listening(port)) {
				return;
			}
			// Deleting the old log makes request counts start from this run.
			LOG.delete();
			// Runs GeoServer.java as single-file source with the same java that runs the tests,
			// passing the port.
			server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/geo-server/GeoServer.java", String.valueOf(port))
					.redirectErrorStream(true).redirectOutput(LOG).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// Polls every 100 ms for at most 300 tries, about 30 s, until the port accepts
			// connections.
			for (int i = 0; i < 300 && !listening(port); i++) {
				Thread.sleep(100);
			}
		}
	}

	public static void stopServer() {
		// Destroys only a process started through this copy of the class.
		if (server != null) {
			server.destroy();
		}
	}

	/** How many requests the server has logged so far whose line holds this text. */
	public static int serverRequests(String request) {
		try {
			int count = 0;
			// Counts by substring, so one request text matches every logged line that contains it.
			for (String line : Files.readAllLines(LOG.toPath())) {
				if (line.contains(request)) {
					count++;
				}
			}
			return count;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static boolean listening(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** What an install does for a target SDK below 23, on a phone with this number. */
	public static void install(Application app, String phoneNumber) throws Exception {
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		// Below SDK 23 permissions are granted at install time, so every requested permission is
		// granted here at once.
		shadowOf(app).grantPermissions(info.requestedPermissions);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phoneNumber);
	}

	/** The texts of the visible text views under this view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A hidden view hides its whole subtree, so nothing below it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Text views with empty text are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The views of this type under this view, in layout order. */
	public static <T extends View> List<T> views(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Unlike texts, this has no visibility check, so hidden views are included.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	/** A GPS fix at this place, delivered. */
	public static void moveTo(Context context, double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling runs the location listeners that the simulated fix queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while HTTP and AsyncTasks finish. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds of idle, check and a 50 ms sleep, about 10 s of sleeping in all. The
		// looper is idled before each check so that results posted from background threads run
		// first.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for the app");
	}
}
