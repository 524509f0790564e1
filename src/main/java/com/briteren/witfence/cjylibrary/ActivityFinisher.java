/*
 * Dialog click listener that closes a screen: any button click calls finish() on the Context it
 * was given, which must be an Activity.
 */
package com.briteren.witfence.cjylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class ActivityFinisher implements DialogInterface.OnClickListener {
	private final Context context;

	ActivityFinisher(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		((Activity) this.context).finish();
	}
}
