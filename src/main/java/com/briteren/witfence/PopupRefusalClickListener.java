/*
 * Dialog button listener that records a refusal for the popup's fid in the database, then finishes
 * the popup activity.
 */
package com.briteren.witfence;

import android.content.DialogInterface;

class PopupRefusalClickListener implements DialogInterface.OnClickListener {
	final PopupActivity activity;

	PopupRefusalClickListener( PopupActivity inst ) {
		this.activity = inst;
	}

	public void onClick( DialogInterface dialog, int id ) {
		//거부 누를 시 DB 저장
		this.activity.dbManager.insertRefusal(this.activity.fid);
		this.activity.finish();
	}
}
