package com.valrovo.holictennis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.briteren.witfence.TestHost;
import com.briteren.witfence.content.GeofenceContentProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example, not a test: it starts the coupon server stand-in, installs the app on the
 * Robolectric phone, launches the manifest's launcher activity and, for a few seconds, does the
 * host's part for what the app starts. Each screen still shown is then printed with its texts and
 * drawn to target/screens/, on a 720x1280 phone. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		TestHost.startServer();
		try {
			Application app = RuntimeEnvironment.getApplication();
			TestHost.install(app, "+821012345678");
			// The phone creates the app's content providers when its process starts.
			Robolectric.setupContentProvider(GeofenceContentProvider.class);

			List<Activity> screens = new ArrayList<Activity>();
			Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			long end = System.currentTimeMillis() + 5000;
			while (System.currentTimeMillis() < end) {
				for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
					ComponentName component = next.resolveActivity(app.getPackageManager());
					if (component == null || !component.getPackageName().equals(app.getPackageName())) {
						System.out.println("started outside the app: " + next.getAction());
						continue;
					}
					Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
					screens.add(Robolectric.buildActivity(type, next).setup().get());
				}
				for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
					Class<?> type = Class.forName(service.getComponent().getClassName());
					if (IntentService.class.isAssignableFrom(type)) {
						Robolectric.buildIntentService((Class<? extends IntentService>) type, service).create().startCommand(0, 1);
					} else {
						Robolectric.buildService((Class<? extends Service>) type, service).create().startCommand(0, 1);
					}
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
				next = shadowOf(app).getNextStartedActivity();
			}

			File dir = new File("target/screens");
			dir.mkdirs();
			int shown = 0;
			for (Activity screen : screens) {
				if (screen.isFinishing()) {
					continue;
				}
				View view = screen.getWindow().getDecorView();
				File png = new File(dir, ++shown + "-" + screen.getClass().getSimpleName() + ".png");
				Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
						Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("screen " + screen.getClass().getName() + " " + TestHost.texts(view) + " -> " + png);
			}
		} finally {
			TestHost.stopServer();
		}
	}
}
