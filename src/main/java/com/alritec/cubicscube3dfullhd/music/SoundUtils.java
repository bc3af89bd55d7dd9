package com.alritec.cubicscube3dfullhd.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;

public class SoundUtils {

	public static final float MAX_VOLUME = 100;

	public static void playSound(Context context, int soundId){
		SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		int loadedSoundId = soundPool.load(context, soundId, 1);

		UserActivityManager uam = UserActivityManager.getUserActivityManager(context);
		// The stored sound value is 0..100 and the players take 0..1, so 50 gives 0.5.
		float leftVolume = uam.getSound_value() / MAX_VOLUME;
		float rightVolume = leftVolume;

		soundPool.play(loadedSoundId, leftVolume, rightVolume, 0, 0, 1f);
		// The pool serves this one call, so it is freed at once.
		soundPool.release();

		MediaPlayer mPlayer = MediaPlayer.create(context, soundId);
		// MediaPlayer.create returns null when the resource cannot be prepared.
		if (mPlayer != null) {
			mPlayer.setVolume(leftVolume, rightVolume);
			// Each click makes its own player, so each frees itself once its sound has played.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mPlayer.start();
		}
	}
}
