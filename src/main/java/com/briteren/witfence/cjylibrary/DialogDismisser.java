/*
 * Runnable that dismisses the given dialog when it runs, so posting it to a handler closes the
 * dialog later.
 */
package com.briteren.witfence.cjylibrary;

import android.app.Dialog;

class DialogDismisser implements Runnable {
	final CJY_Function outer;

	private final Dialog dialog;

	DialogDismisser(CJY_Function function, Dialog dialog) {
		this.outer = function;
		this.dialog = dialog;
	}

	public void run() {
		this.dialog.dismiss();
	}
}
