/*
 * Plays looping background music while the service is started; SplashScreenActivity and
 * TreasureActivity start it in onResume and stop it in onPause. The player is built once in
 * onCreate, started on each start request, and released in onDestroy.
 */
package com.alritec.cubicscube3dfullhd.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;

/**
 * Loops the background music at the player's music volume while it runs.
 */
public class BackgroundSoundService extends Service {

	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// create returns null when the player cannot be prepared, so each later step checks for
		// null.
		player = MediaPlayer.create(this, R.raw.background_music);
		if (player != null) {
			// The stored music value is 0..100 and the player takes 0..1.
			float volume = UserActivityManager.getUserActivityManager(this).getMusic_value() / SoundUtils.MAX_VOLUME;
			player.setLooping(true);
			player.setVolume(volume, volume);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every screen's onResume sends a start request, so a player that is already playing is
		// left as it is rather than restarted.
		if (player != null && !player.isPlaying()) {
			player.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.stop();
			player.release();
			// Cleared after release so that no later call reaches a released player.
			player = null;
		}
		super.onDestroy();
	}
}
