package com.alritec.cubicscube3dfullhd.ads;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.ads.adswaiter.CleverThoughts;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasurePricesKeeper;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.ui.dialogs.PreviewItemDialog;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.alritec.cubicscube3dfullhd.utils.ActionDoer;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;

/**
 * The game's own interstitial. It shows a thought and offers a random theme in PreviewItemDialog:
 * Yes opens the shop, No goes on to the main menu.
 */
public class SplashScreenActivity extends ActionBarActivity {

	/**
	 * Static, like the treasure pages' activity, so that the No action holds no activity and can
	 * be saved with the dialog's state.
	 */
	private static SplashScreenActivity activity;

	private static class OnNoAction implements ActionDoer {
		@Override
		public void justdoit() {
			ActivityUtils.startAvtivity(activity, MainMenuActivity.class);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView.
		setTheme(UserActivityManager.getUserActivityManager(this)
				.getCurrentTheme());
		activity = this;
		ActivityUtils.configScreenOrientation(this);
		super.onCreate(savedInstanceState);
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
					&& getActionBar() != null) {
				getActionBar().hide();
			}
		} catch (Exception e) {
			Log.e("SplashScreenActivity", e.toString());
		}
		setContentView(R.layout.activity_splash_screen);

		TextView thoughtTextView = (TextView) findViewById(R.id.clever_thought_textview);
		thoughtTextView.setText(CleverThoughts.getCleverThoughtRandomly(this));

		// A dialog restored with the state is shown again by the fragment manager itself.
		if (savedInstanceState == null) {
			PreviewItemDialog dialogFragment = new PreviewItemDialog();
			Bundle bundle = new Bundle();
			bundle.putSerializable(PreviewItemDialog.THEME, TreasurePricesKeeper
					.getTreasurePricesKeeper(this).getRundomTheme());
			bundle.putSerializable(PreviewItemDialog.ON_NO_ACTION, new OnNoAction());
			dialogFragment.setArguments(bundle);
			dialogFragment.show(getFragmentManager(), "");
		}
	}

	@Override
	public void onBackPressed() {
		SoundUtils.playSound(this, R.raw.click_sound);
		ActivityUtils.startAvtivity(this, MainMenuActivity.class);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startService(UserActivityManager.getBackgroundSoundService(this));
		TapJoyHelper.tapjoyOnResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		stopService(UserActivityManager.getBackgroundSoundService(this));
		TapJoyHelper.tapjoyOnPause();
	}
}
