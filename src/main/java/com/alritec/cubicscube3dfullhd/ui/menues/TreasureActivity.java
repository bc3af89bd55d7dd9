package com.alritec.cubicscube3dfullhd.ui.menues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.example.games.basegameutils.GameHelper;
import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.ads.TapJoyHelper;
import com.alritec.cubicscube3dfullhd.cloud.CloudSyncHelper;
import com.alritec.cubicscube3dfullhd.cloud.SyncListener;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.ui.fragments.TreasureAchievementsFragment;
import com.alritec.cubicscube3dfullhd.ui.fragments.TreasureThemesToBuyFragment;
import com.alritec.cubicscube3dfullhd.utils.ActionDoer;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;

/**
 * Coin shop. It shows the total coins and one of two pages at a time: the achievements page and
 * the themes page. Like ResultsActivity it is a GameHelperListener, because the sync binds Play Games
 * to the screen that runs it.
 */
public class TreasureActivity extends ActionBarActivity implements
		GameHelper.GameHelperListener {

	private TreasureAchievementsFragment achievementsFragment;
	private TreasureThemesToBuyFragment themesFragment;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView.
		setTheme(UserActivityManager.getUserActivityManager(this)
				.getCurrentTheme());
		final TreasureActivity treasureActivity = this;
		ActivityUtils.configScreenOrientation(treasureActivity);
		super.onCreate(savedInstanceState);
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
					&& getActionBar() != null) {
				getActionBar().hide();
			}
		} catch (Exception e) {
			Log.e("TreasureActivity", e.toString());
		}
		setContentView(R.layout.activity_treasure);

		// Each page has a container of its own. replace drops any page restored with the state,
		// so the pages always hold this activity.
		achievementsFragment = TreasureAchievementsFragment.newInstance(this);
		themesFragment = TreasureThemesToBuyFragment.newInstance(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.treasure_achievements_container, achievementsFragment)
				.replace(R.id.treasure_themes_container, themesFragment).commit();

		final View achievementsContainer = findViewById(R.id.treasure_achievements_container);
		final View themesContainer = findViewById(R.id.treasure_themes_container);
		findViewById(R.id.treasure_achievements_tab_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundUtils.playSound(treasureActivity, R.raw.click_sound);
						achievementsContainer.setVisibility(View.VISIBLE);
						themesContainer.setVisibility(View.GONE);
					}
				});
		findViewById(R.id.treasure_themes_tab_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundUtils.playSound(treasureActivity, R.raw.click_sound);
						themesContainer.setVisibility(View.VISIBLE);
						achievementsContainer.setVisibility(View.GONE);
					}
				});

		CloudSyncHelper.syncAll(treasureActivity, new SyncListener() {
			@Override
			public void onSyncCompleted() {
				updateTotalCoins(treasureActivity);
			}
		});
	}

	/**
	 * The coins and both pages are refreshed once the Tapjoy view that opens next has closed and
	 * its points are synced.
	 */
	public void setUpdateTotalCoinsDoer(final Activity activity) {
		TapJoyHelper.setAdditionalActionDoer(new ActionDoer() {
			@Override
			public void justdoit() {
				updateTotalCoins(activity);
			}
		});
	}

	/**
	 * Posted to the UI thread, because sync listeners are not assumed to run there.
	 */
	private void updateTotalCoins(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView totalPointsTextview = (TextView) activity
						.findViewById(R.id.total_points_textview);
				totalPointsTextview.setText(TreasureManger.getTreasureManager(activity)
						.getCurrentCoins().toString());
				TapJoyHelper.ShowEarnedCoinsToast(activity);
				achievementsFragment.fillUiWithInformation();
				themesFragment.fillUiWithInformation();
			}
		});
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

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}
}
