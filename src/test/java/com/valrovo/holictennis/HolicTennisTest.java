package com.valrovo.holictennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.briteren.witfence.InitActivity;
import com.briteren.witfence.TestHost;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HolicTennisTest {

	private InitActivity launchAndBuildConsent() {
		HolicTennis game = Robolectric.setupActivity(HolicTennis.class);
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(InitActivity.class, started).setup().get();
	}

	@Test
	public void launchShowsTheGameViewAndTheConsentScreenOnlyOnce() {
		Application app = RuntimeEnvironment.getApplication();
		InitActivity first = launchAndBuildConsent();
		assertFalse(first.isFinishing());
		assertTrue(TestHost.texts(first.getWindow().getDecorView()).contains("동의"));
		assertEquals("1201", app.getSharedPreferences("Setting", 0).getString("appcode", ""));

		InitActivity later = launchAndBuildConsent();
		assertTrue(later.isFinishing());
		assertTrue(TestHost.texts(later.getWindow().getDecorView()).isEmpty());
	}
}
