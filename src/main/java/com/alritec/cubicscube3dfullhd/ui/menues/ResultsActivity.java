/*
 * Builds a statistics screen from stored data. On creation it applies the stored theme, starts a
 * cloud sync and wires two buttons that open the Play Games achievements or leaderboards list when
 * the user is signed in. It then fills the best time and turn count for each cube size from
 * StatisticsManager, shows totals and story level, and lists past games through
 * HistoryListViewAdapter. The lifecycle callbacks work in pairs: analytics start and stop,
 * background sound service start and stop, and TapJoy resume and pause. A back press opens the
 * main menu.
 */
package com.alritec.cubicscube3dfullhd.ui.menues;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.example.games.basegameutils.GameHelper;
import com.google.example.games.basegameutils.GooglePlayServicesManager;
import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.ads.TapJoyHelper;
import com.alritec.cubicscube3dfullhd.cloud.CloudSyncHelper;
import com.alritec.cubicscube3dfullhd.cloud.SyncListener;
import com.alritec.cubicscube3dfullhd.controller.StatisticsManager;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.history.HistoryItem;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.ui.adapters.HistoryListViewAdapter;
import com.alritec.cubicscube3dfullhd.ui.adapters.ListViewChild;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;
import com.alritec.cubicscube3dfullhd.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the sign-in listener with empty callbacks; the buttons check sign-in state themselves
 * at tap time instead of reacting to sign-in events.
 */
public class ResultsActivity extends ActionBarActivity implements
		GameHelper.GameHelperListener {
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated layout uses
		// it.
		setTheme(UserActivityManager.getUserActivityManager(this)
				.getCurrentTheme());
		final ResultsActivity resultsActivity = this;
		ActivityUtils.configScreenOrientation(resultsActivity);
		super.onCreate(savedInstanceState);
		try {
			// getActionBar is only available from Honeycomb on; any exception while hiding it is
			// logged and creation continues.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
					&& getActionBar() != null) {
				getActionBar().hide();
			}
		} catch (Exception e) {
			Log.e("ResultsActivity", e.toString());
		}
		setContentView(R.layout.activity_results);


		// The completion callback is empty, so the screen is not refreshed when the sync finishes.
		CloudSyncHelper.syncAll(resultsActivity, new SyncListener() {
			@Override
			public void onSyncCompleted() {

			}
		});
		Button achievements = (Button) findViewById(R.id.achievements_button);
		achievements.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtils.playSound(resultsActivity, R.raw.click_sound);
				EasyTracker
						.getInstance(resultsActivity)
						.send(MapBuilder.createEvent("ResultsActivity", // Category
																		// (required)
								"touch", // Action (required)
								"achievementsButton", null).build());
				GooglePlayServicesManager googlePlayManager = GooglePlayServicesManager
						.getGooglePlayManager(resultsActivity);
				// When the user is not signed in, only a dialog appears; no achievement check runs
				// and no activity starts.
				if (googlePlayManager.isSignedIn()) {
					// The achievement check is called before the achievements list is started.
					StatisticsManager.getStatisticsManager(resultsActivity)
							.checkForAchevements();
					// Both buttons use the request code RC_UNUSED, so a result cannot tell which
					// list was open.
					startActivityForResult(
							googlePlayManager.getAchievementsIntent(), GooglePlayServicesManager.RC_UNUSED);
					// This event is sent only on the signed-in path, after the list has been
					// requested, so it counts real entries rather than taps.
					EasyTracker
							.getInstance(resultsActivity)
							.send(MapBuilder.createEvent("ResultsActivity", // Category
																			// (required)
									"touch", // Action (required)
									"achievements successful entry", null)
									.build());
				} else {
					ActivityUtils.showAlertDialog(resultsActivity,
							getString(R.string.achievements_not_available));
				}
			}
		});

		Button leaderboards = (Button) findViewById(R.id.leaderboards_button);
		leaderboards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtils.playSound(resultsActivity, R.raw.click_sound);
				EasyTracker
						.getInstance(resultsActivity)
						.send(MapBuilder.createEvent("ResultsActivity", // Category
																		// (required)
								"touch", // Action (required)
								"leaderboardsButton", null).build());
				GooglePlayServicesManager googlePlayManager = GooglePlayServicesManager
						.getGooglePlayManager(resultsActivity);
				if (googlePlayManager.isSignedIn()) {
					// Scores are pushed before the leaderboards list is started.
					StatisticsManager
							.getStatisticsManager(resultsActivity)
							.pushScoresToLeaderboards();
					startActivityForResult(
							googlePlayManager.getAllLeaderboardsIntent(), GooglePlayServicesManager.RC_UNUSED);
					EasyTracker
							.getInstance(resultsActivity)
							.send(MapBuilder.createEvent("ResultsActivity", // Category
																			// (required)
									"touch", // Action (required)
									"leaderboards successful entry", null)
									.build());
				} else {
					// This mirrors the achievements button: without sign-in, nothing is pushed and
					// only the message is shown.
					ActivityUtils.showAlertDialog(resultsActivity,
							getString(R.string.leaderboards_not_available));
				}

			}
		});

		StatisticsManager sm = StatisticsManager
				.getStatisticsManager(resultsActivity);

		// Each cube size from 2 to 5 repeats one pattern. A best time above zero fills the time
		// and turn views; otherwise the whole row container is hidden. For example, a 2x2 best
		// time of 0 leaves the 2x2 row gone and its turn count unused.
		Long time2x2 = sm.getCompetitionBestTimeInMillis2x2();
		Integer turnNumber2x2 = sm.getCompetitionBestTurnNumber2x2();
		if (time2x2 > 0) {
			TextView time2x2TextView = (TextView) findViewById(R.id.time2x2_textview);
			time2x2TextView.setText(TimeUtils.formatLongToTime(time2x2));
			TextView turns2x2TextView = (TextView) findViewById(R.id.turns2x2_textview);
			turns2x2TextView.setText(turnNumber2x2.toString());
		} else {
			findViewById(R.id.contaigner2x2).setVisibility(View.GONE);
		}

		Long time3x3 = sm.getCompetitionBestTimeInMillis3x3();
		Integer turnNumber3x3 = sm.getCompetitionBestTurnNumber3x3();
		if (time3x3 > 0) {
			TextView time3x3TextView = (TextView) findViewById(R.id.time3x3_textview);
			time3x3TextView.setText(TimeUtils.formatLongToTime(time3x3));
			TextView turns3x3TextView = (TextView) findViewById(R.id.turns3x3_textview);
			turns3x3TextView.setText(turnNumber3x3.toString());
		} else {
			findViewById(R.id.contaigner3x3).setVisibility(View.GONE);
		}

		Long time4x4 = sm.getCompetitionBestTimeInMillis4x4();
		Integer turnNumber4x4 = sm.getCompetitionBestTurnNumber4x4();
		if (time4x4 > 0) {
			TextView time4x4TextView = (TextView) findViewById(R.id.time4x4_textview);
			time4x4TextView.setText(TimeUtils.formatLongToTime(time4x4));
			TextView turns4x4TextView = (TextView) findViewById(R.id.turns4x4_textview);
			turns4x4TextView.setText(turnNumber4x4.toString());
		} else {
			findViewById(R.id.contaigner4x4).setVisibility(View.GONE);
		}

		Long time5x5 = sm.getCompetitionBestTimeInMillis5x5();
		Integer turnNumber5x5 = sm.getCompetitionBestTurnNumber5x5();
		if (time5x5 > 0) {
			TextView time5x5TextView = (TextView) findViewById(R.id.time5x5_textview);
			time5x5TextView.setText(TimeUtils.formatLongToTime(time5x5));
			TextView turns5x5TextView = (TextView) findViewById(R.id.turns5x5_textview);
			turns5x5TextView.setText(turnNumber5x5.toString());
		} else {
			findViewById(R.id.contaigner5x5).setVisibility(View.GONE);
		}

		// Totals and story level are shown unconditionally, even when they are zero.
		Long totalTimeInGame = sm.getTotalTimeInGame();
		Integer totalTurns = sm.getTotalTurns();
		TextView totalTimeTextView = (TextView) findViewById(R.id.total_time_textview);
		totalTimeTextView.setText(TimeUtils.formatLongToTime(totalTimeInGame));
		TextView totalTurnsTextView = (TextView) findViewById(R.id.total_turns_textview);
		totalTurnsTextView.setText(totalTurns.toString());

		Integer storyProgress = UserActivityManager.getUserActivityManager(this)
				.getCurrentStoryLevel();
		TextView storyProgressTextView = (TextView) findViewById(R.id.story_progress_textview);
		storyProgressTextView.setText(storyProgress.toString());


        // Each history item becomes one list row, in the same order the statistics manager returns
        // them.
        List<HistoryItem> histories = sm.getHistoryItems();
        ArrayList<ListViewChild> childs = new ArrayList<ListViewChild>();
        // populate the child items
        int cubeSize = 0;
        String title = "";
        for (HistoryItem item : histories) {
            cubeSize = item.getCubesNumber();
            // For a 3-cube item, the title is " 3x3:" followed by the date text from TimeUtils,
            // with a leading space.
            title = " "+ cubeSize +"x"+cubeSize +":" + TimeUtils.getDate(item.getTimestamp());
            childs.add(new ListViewChild(title,item.getTurns(),item.getWinTime()));
        }

        ListView lv = (ListView) findViewById(R.id.history_listView);
        // The adapter gets the finished list, so rows reflect history only as of onCreate.
        HistoryListViewAdapter historyListAdapter = new HistoryListViewAdapter(this, childs );
        lv.setAdapter(historyListAdapter);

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
		// The background sound service starts on each resume; onPause stops it, so the service
		// runs only while this screen is in the foreground.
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
