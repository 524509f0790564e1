/*
 * Click listener for a dialog button that sends the user to this app's own page in the store,
 * built from the runtime package name.
 */
package com.briteren.witfence.cjylibrary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog click listener that opens this app's page in the store.
 */
class UpdateClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	UpdateClickListener(Context context) {
		this.context = context;
	}

	/**
	 * The dialog and the chosen button are ignored, so any button wired to this listener opens the
	 * same page.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + this.context.getPackageName())));
	}
}
