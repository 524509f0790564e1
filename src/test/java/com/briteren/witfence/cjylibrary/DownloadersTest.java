/*
 * Checks cjylibrary's network helpers against the local geo-server. JsonDownLoader, HttpOperation
 * and JsonOperation report each queued request through their callbacks in queue order,
 * ImageDownloader shows and caches images, and DownTask saves coupon images to external storage
 * while keeping the coupondetail row for fid 101. Callback results are written as strings into a
 * synchronized list, and tests wait on its size through TestHost.waitFor. LIST is expected to
 * return a JSON array of two, NOTICE an object for notice 201, and MISSING a 404.
 */
package com.briteren.witfence.cjylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.briteren.witfence.DBManager;
import com.briteren.witfence.HTTPURL;
import com.briteren.witfence.TestHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** cjylibrary's HTTP, JSON and image downloads, against the coupon server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadersTest {
	private static final String LIST = HTTPURL.GET_POPUP + "?now=2026-12-16";
	private static final String NOTICE = HTTPURL.DETAIL + "201";
	private static final String MISSING = HTTPURL.DETAIL + "9";

	private Application app;
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		TestHost.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	private void waitForEvents(int count) throws InterruptedException {
		TestHost.waitFor(() -> events.size() >= count);
	}

	/** Records what a JSON callback receives: its kind, tag and the notice or list size. */
	private class Recorder implements JsonDownLoaderHandler, JsonOperationHandler {
		public void onJsonDownloadFinished(String tag, JSONArray array) {
			events.add("array " + tag + " " + array.length());
		}

		public void onJsonDownloadFinished(String tag, JSONObject object) {
			// A null object is recorded as "null null", which is how JsonOperation's finished call
			// after an error shows up.
			events.add("object " + tag + " " + (object == null ? null : object.optString("nid")));
		}

		public boolean onJsonError(String tag, Object error) {
			events.add("error " + tag + " " + error);
			return false;
		}

		public Context getContext() {
			return app;
		}

		public View getLoadingContainer() {
			return null;
		}
	}

	@Test
	public void jsonDownLoaderHandsArraysObjectsAndErrorsToTheirCallbacks() throws Exception {
		JsonDownLoader loader = new JsonDownLoader();
		// All four requests are queued before the handler is set, yet every result still reaches
		// it, in queue order.
		loader.onJsonDownLoadUrl(LIST, "list");
		loader.onJsonDownLoadUrl(NOTICE, "notice");
		loader.onJsonDownLoadUrl(MISSING, "missing");
		loader.onJsonDownLoadUrl(HTTPURL.CLAUSE, "terms");
		loader.setHandler(new Recorder());
		waitForEvents(4);
		// The 404 gives an error with a null payload. The terms page is not JSON, so its error
		// carries a JSONException.
		assertEquals(Arrays.asList("array list 2", "object notice 201", "error missing null"), events.subList(0, 3));
		assertTrue(events.get(3).startsWith("error terms org.json.JSONException"));
	}

	@Test
	public void httpOperationRunsQueuedRequestsOneAfterAnotherAndReportsEach() throws Exception {
		HttpOperation operation = new HttpOperation();
		operation.setHandler(new HttpOperationHandler() {
			public void onHtmlDownloadFinished(String tag, String result) {
				events.add(tag + " " + result.length());
			}

			public void onHtmlError(String tag, int statusCode, String error) {
				events.add(tag + " " + statusCode);
			}
		});
		// The three requests run one after another: the terms page succeeds with some body length,
		// MISSING fails with 404, and the theme list body is 81 characters long.
		operation.queue(new HttpGet(HTTPURL.CLAUSE), "clause");
		operation.queue(new HttpGet(MISSING), "missing");
		operation.queue(new HttpGet(HTTPURL.SETTING + "1"), "themes");
		waitForEvents(3);
		assertTrue(events.get(0).startsWith("clause "));
		assertEquals("missing 404", events.get(1));
		assertEquals("themes 81", events.get(2));
	}

	@Test
	public void jsonOperationRunsQueuedRequestsOneAfterAnotherAndReportsEach() throws Exception {
		// The static DownloadJSON returns the parsed value, or null on a 404.
		assertEquals(2, ((JSONArray) JsonOperation.DownloadJSON(new HttpGet(LIST))).length());
		assertNull(JsonOperation.DownloadJSON(new HttpGet(MISSING)));

		JsonOperation operation = new JsonOperation();
		operation.setHandler(new Recorder());
		operation.queue(new HttpGet(NOTICE), "notice");
		operation.queue(new HttpGet(MISSING), "missing");
		operation.queue(new HttpGet(LIST), "list");
		waitForEvents(4);
		// The 404 yields two events, the error and then a finished call with a null object, so
		// three requests produce four events.
		assertEquals(Arrays.asList("object notice 201", "error missing null", "object null null", "array list 2"), events);
	}

	@Test
	public void imageDownloaderShowsADownloadThenServesItFromItsCache() throws Exception {
		String url = HTTPURL.API + "img/thumb_202.png";
		// The log is shared by every test in the JVM, so requests are counted before and after
		// this test.
		int before = TestHost.serverRequests("/img/thumb_202.png");
		ImageDownloader downloader = new ImageDownloader(app);
		ImageView first = new ImageView(app);
		downloader.download(url, first);
		TestHost.waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
		// The served thumbnail is 240 pixels wide.
		assertEquals(240, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		int fetched = TestHost.serverRequests("/img/thumb_202.png");
		assertTrue(fetched > before);

		ImageView second = new ImageView(app);
		// The second download of the same URL is set at once from memory: there is no waiting, the
		// bitmap is the same and no new server request is made.
		downloader.download(url, second);
		assertEquals(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) second.getDrawable()).getBitmap());
		assertEquals(fetched, TestHost.serverRequests("/img/thumb_202.png"));

		// A null URL clears the image view.
		downloader.download(null, second);
		assertNull(second.getDrawable());
	}

	@Test
	public void imageDownloaderKeepsTenStrongEntries() {
		ImageDownloader downloader = new ImageDownloader(app);
		// softCache is static, so it is cleared first to drop entries left by other tests.
		downloader.clearCache();
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Eleven entries, image0 to image10, overflow a strong cache of ten. Only the eldest,
		// image0, is pushed into softCache.
		for (int i = 0; i <= 10; i++) {
			downloader.putMemoryCache("image" + i, bitmap);
		}
		assertTrue(ImageDownloader.softCache.containsKey("image0"));
		assertFalse(ImageDownloader.softCache.containsKey("image1"));
		assertEquals(1, ImageDownloader.softCache.size());
	}

	private DownTask downTask(String image, DBManager db) throws Exception {
		// Every task targets fid 101, nid 201 and notice type D, so only the image name changes
		// between runs.
		DownTask task = new DownTask(HTTPURL.API + "img/" + image, 101, 201, "D", db, app);
		task.execute();
		// Waits for the AsyncTask to finish while its posted results run on the main looper.
		TestHost.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		return task;
	}

	private int detailRows(DBManager db) {
		// Queries the table directly to count the coupondetail rows for fid 101.
		Cursor rows = db.db.rawQuery("select count(*) from coupondetail where fid = ?", new String[] { "101" });
		rows.moveToFirst();
		int count = rows.getInt(0);
		rows.close();
		return count;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void downTaskReportsTheCopiedImageAsSaved() throws Exception {
		DownTask task = new DownTask(HTTPURL.API + "img/coupon_201.png", 101, 201, "D", new DBManager(app), app);
		// Calls downloadImage directly instead of executing the task. It returns true, and the
		// saved copy_201.png matches the server's file byte for byte.
		assertTrue(task.downloadImage(HTTPURL.API + "img/coupon_201.png", "copy_201.png"));
		assertArrayEquals(Files.readAllBytes(new File("stubs/geo-server/data/img/coupon_201.png").toPath()),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), ".WitfenceSDK/copy_201.png").toPath()));
	}

	@Test
	public void downTaskSavesAnImageOnceAndKeepsTheCouponRowInStep() throws Exception {
		DBManager db = new DBManager(app);
		File dir = new File(Environment.getExternalStorageDirectory(), ".WitfenceSDK");
		// Takes the request count before the first task to show that the second task makes no
		// fetch.
		int before = TestHost.serverRequests("/img/detail_201.png");
		downTask("detail_201.png", db);
		assertEquals(480, BitmapFactory.decodeFile(new File(dir, "detail_201.png").getPath()).getHeight());
		assertEquals("detail_201.png", db.getCouponImg(101));
		assertEquals(201, db.getNID(101));
		assertEquals("D", db.getNotiType(101));

		// Running again with the same image makes no new request, so the total is before + 1, and
		// still leaves one row.
		downTask("detail_201.png", db);
		assertEquals(before + 1, TestHost.serverRequests("/img/detail_201.png"));
		assertEquals(1, detailRows(db));

		// A different image for the same fid replaces the row's image name instead of adding a
		// row, and its file is saved.
		downTask("detail_202.png", db);
		assertEquals("detail_202.png", db.getCouponImg(101));
		assertEquals(1, detailRows(db));
		assertTrue(new File(dir, "detail_202.png").length() > 0);
	}
}
