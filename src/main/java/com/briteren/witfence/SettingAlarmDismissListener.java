/*
 * Dialog button listener for SettingAlarmActivity that only dismisses the clicked dialog and does
 * nothing else with the activity.
 */
package com.briteren.witfence;

import android.content.DialogInterface;

class SettingAlarmDismissListener implements DialogInterface.OnClickListener {
	final SettingAlarmActivity activity;

	SettingAlarmDismissListener( SettingAlarmActivity inst ) {
		this.activity = inst;
	}

	public void onClick( DialogInterface dialog, int id ) {
		dialog.dismiss();
	}
}
