/*
 * Re-creates the ten-minute repeating ReceiverFence alarm whenever this receiver runs. It uses the
 * same PendingIntent as InitActivity, so the alarm is replaced rather than duplicated.
 */
package com.briteren.witfence;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.briteren.witfence.service.ReceiverFence;

import java.util.Calendar;

public class RebootReceiver extends BroadcastReceiver {

	private String logTag ="RebootReceiver";
	
	private SharedPreferences prefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmManager scheduler = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	
		// The interval is the same 600,000 ms that InitActivity uses, and start is the current
		// time, so the first run is due at once.
		long interval = 60000 *10; // 서비스 반복 실행 간격(10분 간격으로 실행)
		long start = Calendar.getInstance().getTimeInMillis();

		prefs = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		// Restores StaticID.APP_PACKAGE from the stored "apppackage" value before scheduling.
		StaticID.APP_PACKAGE = prefs.getString("apppackage", "");
		
		Intent serviceIntent = new Intent(context, ReceiverFence.class);
		
		scheduler.setRepeating(AlarmManager.RTC_WAKEUP, start, interval,
				PendingIntent.getService(context, 0, serviceIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
