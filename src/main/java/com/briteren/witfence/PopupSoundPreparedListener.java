/*
 * MediaPlayer callback that starts playback once preparation completes, so the sound only begins
 * after the player is ready.
 */
package com.briteren.witfence;

import android.media.MediaPlayer;

class PopupSoundPreparedListener implements MediaPlayer.OnPreparedListener {
	final PopupActivity activity;

	PopupSoundPreparedListener( PopupActivity inst ) {
		this.activity = inst;
	}

	public void onPrepared ( MediaPlayer mp ) {
		//prepare 완료 시 콜백 되어 재생
		mp.start();
	}
}
