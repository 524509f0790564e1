/*
 * Robolectric tests for small helpers: StaticFunction's time and phone number readers,
 * PreferencesUtils booleans keyed by string resources, and LocationServiceErrorMessages code
 * names.
 */
package com.briteren.witfence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.briteren.witfence.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void timeFormats() {
		String now;
		int hour, minute;
		// Reads are repeated until the time string's minute is unchanged across the reads, so a
		// minute rollover between calls cannot make hour or minute disagree with the string.
		do {
			now = StaticFunction.getTime();
			hour = StaticFunction.getCurrentTime(1);
			minute = StaticFunction.getCurrentTime(2);
		} while (!now.substring(0, 16).equals(StaticFunction.getTime().substring(0, 16)));
		// The expected format is date, underscore, then time with seconds.
		assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), now.substring(0, 10));
		assertEquals(Integer.parseInt(now.substring(11, 13)), hour);
		assertEquals(Integer.parseInt(now.substring(14, 16)), minute);
	}

	@Test
	public void thePhoneNumberComesFromTheSim() {
		// With no number on the emulated SIM the helper returns a fixed default.
		assertEquals("01099999999", StaticFunction.getPhoneNum(app));
		TelephonyManager sim = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A number with the +82 country code comes back with 0 in place of the code; a number
		// already starting with 0 is unchanged.
		shadowOf(sim).setLine1Number("+821012345678");
		assertEquals("01012345678", StaticFunction.getPhoneNum(app));
		shadowOf(sim).setLine1Number("01087654321");
		assertEquals("01087654321", StaticFunction.getPhoneNum(app));
	}

	@Test
	public void aBooleanIsKeptUnderAStringResourcesKey() {
		// The default is returned while nothing is stored. The value lives in the
		// "SettingsActivity" preferences under the text of the string resource, not under its id.
		assertTrue(PreferencesUtils.getBoolean(app, android.R.string.ok, true));
		PreferencesUtils.setBoolean(app, android.R.string.ok, false);
		assertFalse(PreferencesUtils.getBoolean(app, android.R.string.ok, true));
		assertFalse(app.getSharedPreferences("SettingsActivity", 0).getBoolean(app.getString(android.R.string.ok), true));

		// A non-boolean value stored under the key makes getBoolean fall back to the default
		// instead of throwing.
		app.getSharedPreferences("SettingsActivity", 0).edit().putString(app.getString(android.R.string.ok), "no").commit();
		assertTrue(PreferencesUtils.getBoolean(app, android.R.string.ok, true));
	}

	@Test
	public void locationErrorNames() {
		assertEquals("SERVICE_MISSING", LocationServiceErrorMessages.getErrorString(app, 1));
		assertEquals("NETWORK_ERROR", LocationServiceErrorMessages.getErrorString(app, 7));
		assertEquals("LICENSE_CHECK_FAILED", LocationServiceErrorMessages.getErrorString(app, 11));
		// Codes 0 and 12 fall outside the named range, so both read as UNKNOWN.
		assertEquals("UNKNOWN", LocationServiceErrorMessages.getErrorString(app, 0));
		assertEquals("UNKNOWN", LocationServiceErrorMessages.getErrorString(app, 12));
	}
}
