/*
 * Confirms leaving the app. When UserActivityManager asks for a rating prompt it shows a panel
 * with rate and exit buttons, otherwise a yes/no panel; every exit path finishes the activity,
 * stops the Play Games manager and stops the background sound service. Touching outside and
 * pressing back do not close it.
 */
package com.alritec.cubicscube3dfullhd.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.example.games.basegameutils.GooglePlayServicesManager;
import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.utils.SocialUtils;

public class OnExitDialog extends DialogFragment {

	/**
	 * The framework recreates fragments through this empty public constructor.
	 */
	public OnExitDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.on_exit_dialog, null);

		final Activity activity = getActivity();
		UserActivityManager userActivityManager = UserActivityManager.getUserActivityManager(activity);

		// Exactly one of the two panels is made visible here; the other keeps the visibility the
		// layout gives it.
		if (userActivityManager.isShouldShowRateDialog()) {

			v.findViewById(R.id.rate_on_exit_layout).setVisibility(View.VISIBLE);

			ImageButton playMarketCommentButton = (ImageButton) v.findViewById(R.id.play_market_comment_button);
			playMarketCommentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtils.playSound(activity, R.raw.click_sound);
					// Rating leaves the dialog open.
					SocialUtils.rateApp(activity);
				}
			});

			ImageButton onExitButton = (ImageButton) v.findViewById(R.id.on_exit_imageButton);
			onExitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtils.playSound(activity, R.raw.click_sound);
					exit(activity);
				}
			});

		} else {
			v.findViewById(R.id.do_you_exit_layout).setVisibility(View.VISIBLE);

			Button yes_button = (Button) v.findViewById(R.id.yes_on_exit_button);
			yes_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtils.playSound(activity, R.raw.click_sound);
					exit(activity);
				}
			});

			Button no_button = (Button) v.findViewById(R.id.no_on_exit_button);
			no_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtils.playSound(activity, R.raw.click_sound);
					dismiss();
				}
			});
		}

		return v;
	}

	private void exit(Activity activity) {
		// finish only schedules the teardown, so the two stop calls after it still run.
		activity.finish();
		GooglePlayServicesManager.getGooglePlayManager(activity).onStop();
		activity.stopService(UserActivityManager.getBackgroundSoundService(activity));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The listener consumes the back key's release unless the event was cancelled, so back
		// never closes the dialog; other keys pass through by returning false.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_UP)
						&& !event.isCanceled()) {
					return true;
				}
				return false;
			}
		});

		return dialog;
	}
}
