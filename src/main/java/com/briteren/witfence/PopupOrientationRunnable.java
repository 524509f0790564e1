/*
 * Runnable that lays out the popup's coupon image again for the activity's current screen
 * orientation, choosing the landscape or portrait layout method.
 */
package com.briteren.witfence;

import android.content.res.Configuration;
import android.util.Log;

class PopupOrientationRunnable implements Runnable {
	final PopupActivity activity;

	PopupOrientationRunnable( PopupActivity inst ) {
		this.activity = inst;
	}

	public void run() {
		
		// Orientation is read again in each branch, and any other value, such as undefined, leaves
		// the layout unchanged.
		if(this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//가로 모드 일때 세팅
			Log.i(this.activity.TAG, "가로 모드");
			this.activity.setLayoutLandscape(this.activity.couponImage);
		} else if(this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			//세로 모드 일때 세팅
			Log.i(this.activity.TAG, "세로 모드");
			this.activity.setLayout(this.activity.couponImage);
		}
		
	}
}
