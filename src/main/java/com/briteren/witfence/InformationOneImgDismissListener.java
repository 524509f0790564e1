/*
 * Dialog button listener that only dismisses the dialog it was clicked in; the activity reference
 * it holds is never read here.
 */
package com.briteren.witfence;

import android.content.DialogInterface;

class InformationOneImgDismissListener implements DialogInterface.OnClickListener {
	final InformationOneImgActivity activity;

	InformationOneImgDismissListener( InformationOneImgActivity inst ) {
		this.activity = inst;
	}

	public void onClick( DialogInterface dialog, int id ) {
		dialog.dismiss();
	}
}
