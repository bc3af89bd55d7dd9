/*
 * Shows the end-of-game summary with the elapsed time and turn count passed as arguments, and
 * offers to replay, return to the main menu or share the result. onCreateDialog reads both values
 * and locks the dialog against cancelling. onCreateView then formats the values into the layout
 * and wires the buttons. Replay resets the spin manager before starting the cube activity again.
 * Share builds its text from the same formatted time and turn count shown on screen.
 */
package com.alritec.cubicscube3dfullhd.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.ui.CubicsCubeActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;
import com.alritec.cubicscube3dfullhd.utils.SocialUtils;
import com.alritec.cubicscube3dfullhd.utils.TimeUtils;

public class WinDialog extends DialogFragment {

	/**
	 * Argument keys, both read in onCreateDialog. Bundle getLong and getInt return 0 for a missing
	 * key.
	 */
	public static final String ELAPSED_MILLIS = "elapsedMillis";
	public static final String TURNS = "turns";

	private long elapsedMillis;
	private Integer turns;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.win_dialog, null);

		TextView time = (TextView) v.findViewById(R.id.win_time_textview);
		final String formatedTime = TimeUtils.formatLongToTime(elapsedMillis);
		time.setText(formatedTime);

		TextView turnsTextView = (TextView) v
				.findViewById(R.id.win_turns_textview);
		// Relies on onCreateDialog having already stored the unboxed argument in turns. Before
		// that, turns is still null.
		turnsTextView.setText(turns.toString());

		Button playButton = (Button) v.findViewById(R.id.play_again_button);

		final Activity activity = getActivity();
		// In story mode the button reads as going on to the next game, and in any other mode as
		// playing again. The click runs the same playAgain in both cases.
		String replayText = UserActivityManager.getUserActivityManager(
				activity).getMode().equals(UserActivityManager.Mode.STORY) ? activity
				.getString(R.string.play_next) : activity
				.getString(R.string.play_again);
		playButton.setText(replayText);

		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playAgain();
			}
		});

		View menuButton = v.findViewById(R.id.menu_button);

		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundUtils.playSound(activity, R.raw.click_sound);
				ActivityUtils.startAvtivity(getActivity(),
						MainMenuActivity.class);
			}
		});

		ImageButton post_result_button = (ImageButton) v
				.findViewById(R.id.post_result_button);
		post_result_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				SoundUtils.playSound(activity, R.raw.click_sound);
				// Example: with time text T and 42 turns, the shared text is the my_result_is
				// string, two spaces, T, a space, the turns label, a colon, a space and 42.
				String customTitle = activity.getString(R.string.my_result_is)
						+ "  " + formatedTime + " "
						+ activity.getString(R.string.turns) + ": "
						+ turns.toString();
				SocialUtils.shareApp(activity, customTitle);
			}
		});

		return v;

	}

	/**
	 * The spin manager is recreated first, so the instance fetched next is a fresh one. It is
	 * flagged as in progress before the cube activity is started.
	 */
	private void playAgain() {
		Context context = getActivity().getApplicationContext();
		CubicsCubeSpinManager.reCreate();
		CubicsCubeSpinManager.getSpinManager(context).setGameInProgress(true);
		ActivityUtils.startAvtivity(getActivity(), CubicsCubeActivity.class);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		Bundle bundle = this.getArguments();

		elapsedMillis = bundle.getLong(WinDialog.ELAPSED_MILLIS);
		turns = bundle.getInt(WinDialog.TURNS);

		// With both flags off, neither a touch outside nor the back key dismisses the dialog. The
		// player leaves through the play or menu button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Returns true, consuming the event, only for a released and uncanceled back key.
				// Every other key, including the back key's press, is passed on.
				return keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP
						&& !event.isCanceled();
			}
		});
		return dialog;
	}
}
