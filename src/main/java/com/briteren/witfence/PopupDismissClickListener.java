/*
 * Dialog button listener for PopupActivity that just closes the clicked dialog, leaving the
 * activity itself open.
 */
package com.briteren.witfence;

import android.content.DialogInterface;

class PopupDismissClickListener implements DialogInterface.OnClickListener {
	final PopupActivity activity;

	PopupDismissClickListener( PopupActivity inst ) {
		this.activity = inst;
	}

	public void onClick( DialogInterface dialog, int id ) {
		dialog.dismiss();
	}
}
