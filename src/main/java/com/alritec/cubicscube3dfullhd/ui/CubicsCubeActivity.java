/*
 * Runs the cube-solving screen. It wires up a GL cube view, a navigation drawer, a timer and turn
 * counter, buttons for rotation and scale, a tutorial toggle and a banner ad. It also registers
 * itself with the spin manager, which reports facet rotations and completion back through
 * callbacks. Game time is held by the spin manager: onCreate sets the chronometers from the saved
 * time, each pause writes the elapsed time and camera angles back, and onResume restarts the
 * chronometers only while a game is in progress. On completion it marks the game finished, records
 * statistics, starts a cloud sync, saves state and shows a win dialog. The activity's chronometer
 * and the drawer's copy are started, stopped and cleared together by the same helpers.
 */
package com.alritec.cubicscube3dfullhd.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.ads.SplashScreenActivity;
import com.alritec.cubicscube3dfullhd.ads.TapJoyHelper;
import com.alritec.cubicscube3dfullhd.cloud.CloudSyncHelper;
import com.alritec.cubicscube3dfullhd.cloud.SyncListener;
import com.alritec.cubicscube3dfullhd.controller.StatisticsManager;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.core.MyGLView;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.core.controller.SpinManagerListener;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.ui.dialogs.WinDialog;
import com.alritec.cubicscube3dfullhd.ui.fragments.CubicsCubeTutorial;
import com.alritec.cubicscube3dfullhd.ui.fragments.NavigationDrawerFragment;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;

import java.util.Random;

public class CubicsCubeActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, SpinManagerListener {
	/**
	 * GL surface that draws the cube; its renderer supplies the current x and y angles and applies
	 * scale changes.
	 */
	private MyGLView view;
	/**
	 * Tracks whether the tutorial panel is shown, so the tutorial button toggles it and the back
	 * key closes it first.
	 */
	private boolean isTutorialOpen;
	private NavigationDrawerFragment mNavigationDrawerFragment;
	private Chronometer chronometer;
	private TextView turnsTextView;
	private Context context;
	private CubicsCubeTutorial cubicsCubeTutorialFragment;

	private AdView adView;
	/**
	 * Two preset (x, y) cube positions cycled by the rotate button; the first press applies (-45,
	 * 45), the second (40, 215), then the cycle repeats.
	 */
	private float[][] cubePositions = { { -45, 45 }, { 40, 215 } };
	/**
	 * Index of the next preset to apply; the rotate handler keeps it between 0 and
	 * cubePositions.length - 1.
	 */
	private int cubePositionNumber;

	public static final int TIME_TO_SHOW_ADS = 0;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		try {
			// The theme is set before super.onCreate and setContentView so the inflated layout
			// uses it.
			setTheme(UserActivityManager.getUserActivityManager(this).getCurrentTheme());
			ActivityUtils.configScreenOrientation(this);

			context = getApplicationContext();
			UserActivityManager.Mode mode = UserActivityManager.getUserActivityManager(context).getMode();
			int cubeNumber = UserActivityManager.getUserActivityManager(context)
					.getCurrentCompetitionLearningCubesNumber();
			super.onCreate(savedInstanceState);
			try {
				// The action bar is hidden only on API 11 and up; any failure here is logged and
				// layout setup continues.
				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (getActionBar() != null)) {
					getActionBar().hide();
				}
			} catch (final Exception e) {
				Log.e("CubicsCubeActivity", e.toString());
			}
			setContentView(R.layout.activity_cubics_cube);

			view = (MyGLView) findViewById(R.id.glView);
			mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
					.findFragmentById(R.id.navigation_drawer);
			mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
					(DrawerLayout) findViewById(R.id.drawer_layout));
			// Clearing before adding leaves exactly two listeners for spin events from here on:
			// the user activity manager and this activity.
			CubicsCubeSpinManager.getSpinManager(context).clearListeners();
			CubicsCubeSpinManager.getSpinManager(context).addListener(
					UserActivityManager.getUserActivityManager(context));
			CubicsCubeSpinManager.getSpinManager(context).addListener(this);

			final ImageButton btn_Tutorial = (ImageButton) findViewById(R.id.tutorial_button);
			btn_Tutorial.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					SoundUtils.playSound(context, R.raw.click_sound);
					if (isTutorialOpen) {
						setTutorialUnVisible();
						EasyTracker.getInstance(context).send(
								MapBuilder.createEvent("CubicsCubeActivity", "tutorialButton",
										"tutorial closed", null).build());
					} else {
						setTutorialVisible();
						EasyTracker.getInstance(context).send(
								MapBuilder.createEvent("CubicsCubeActivity", "tutorialButton",
										"tutorial opened", null).build());
					}
				}
			});
			// The panel starts hidden, which also sets isTutorialOpen to false.
			setTutorialUnVisible();
			// The tutorial button is kept only in learning mode with cube number 3; any other mode
			// or cube number removes it from the layout.
			if ((mode != UserActivityManager.Mode.LERNING) || (cubeNumber != 3)) {
				btn_Tutorial.setVisibility(View.GONE);
			}

			chronometer = (Chronometer) findViewById(R.id.chronometer);

			// The base is moved back by the saved game time so counting resumes where it stopped;
			// with 90000 ms saved, the display starts at 01:30. Both chronometers share this base.
			final long base = SystemClock.elapsedRealtime()
					- CubicsCubeSpinManager.getSpinManager(context).getCurrentGameTimeInMillis();
			chronometer.setBase(base);
			mNavigationDrawerFragment.getFragmentChronometer().setBase(base);
			startChronometers();

			// Story and learning modes hide the timer, but the chronometers still run and their
			// time still goes into statistics.
			if (mode.equals(UserActivityManager.Mode.STORY) || mode.equals(UserActivityManager.Mode.LERNING)) {
				findViewById(R.id.timer_container).setVisibility(View.GONE);
			}

			turnsTextView = (TextView) findViewById(R.id.turns_textview);
			updateTurnsTextviews();

			final ImageButton rotate_cube_button = (ImageButton) findViewById(R.id.rotate_cube_imageButton);
			rotate_cube_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					SoundUtils.playSound(context, R.raw.click_sound);
					// Applies the current preset, then advances the index and wraps to 0 after the
					// last one.
					final float[] position = cubePositions[cubePositionNumber];
					view.setCubePosition(position[0], position[1]);
					cubePositionNumber++;
					if (cubePositionNumber >= cubePositions.length) {
						cubePositionNumber = 0;
					}
				}
			});
			final ImageButton plus_button = (ImageButton) findViewById(R.id.plus_imageButton);
			plus_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					SoundUtils.playSound(context, R.raw.click_sound);
					// The scale factor is stored in the user activity manager; configCubeScale
					// makes the renderer apply the new value.
					UserActivityManager.getUserActivityManager(context)
							.increaseAdditionalScaleFactor();
					view.getRenderer().configCubeScale();
				}
			});
			final ImageButton minus_button = (ImageButton) findViewById(R.id.minus_imageButton);
			minus_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					SoundUtils.playSound(context, R.raw.click_sound);
					UserActivityManager.getUserActivityManager(context)
							.decreaseAdditionalScaleFactor();
					view.getRenderer().configCubeScale();
				}
			});

			// Create the adView.
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.MY_AD_UNIT_ID));
			adView.setAdSize(AdSize.BANNER);
			final LinearLayout layout = (LinearLayout) findViewById(R.id.admod_banner);
			layout.addView(adView);

			// Request an ad to load into it.
			final AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_MALE).build();
			adView.loadAd(adRequest);
		} catch (final Exception e) {
			Log.e("CubicsCubeActivity", e.toString());
		}
	}

	/**
	 * The interstitial is shown by starting SplashScreenActivity as a separate screen.
	 */
	public void displayInterstitial() {
		ActivityUtils.startAvtivity(this, SplashScreenActivity.class);
	}

	private void setTutorialVisible() {
		findViewById(R.id.cubics_cube_tutorial).setVisibility(View.VISIBLE);
		isTutorialOpen = true;
	}

	private void setTutorialUnVisible() {
		findViewById(R.id.cubics_cube_tutorial).setVisibility(View.GONE);
		isTutorialOpen = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
		TapJoyHelper.tapjoyOnPause();
		if (adView != null) {
			adView.pause();
		}
		// Saving on every pause means time and angles are stored however the user leaves the
		// screen.
		onExitFromActivityAction();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
		TapJoyHelper.tapjoyOnResume(context);
		if (adView != null) {
			adView.resume();
		}
		// Music and chronometers restart only for a game in progress, so a completed game stays
		// stopped.
		if (CubicsCubeSpinManager.getSpinManager(context).isGameInProgress()) {
			startService(UserActivityManager.getBackgroundSoundService(this));
			startChronometers();
		}
	}

	@Override
	public void onBackPressed() {
		SoundUtils.playSound(context, R.raw.click_sound);
		if (isTutorialOpen) {
			setTutorialUnVisible();
		} else {
			// Roughly one time in three the interstitial is shown instead of the main menu
			final int random = new Random().nextInt(9) + 1;
			if (random % 3 == 0) {
				displayInterstitial();
			} else {
				ActivityUtils.startAvtivity(this, MainMenuActivity.class);
			}
		}
	}

	/**
	 * Stores elapsed time and the renderer's angles in the spin manager for the next onCreate.
	 * Once the chronometer has been cleared, later calls only stop the sound service.
	 */
	private void onExitFromActivityAction() {
		stopService(UserActivityManager.getBackgroundSoundService(this));
		if (chronometer != null) {
			stopChronometrs();
			// Read after stopping, so the value is the final count since the base.
			final long elapsedMillis = getChronometrMillis();
			CubicsCubeSpinManager.getSpinManager(context).setCurrentGameTimeInMillis(elapsedMillis);
			CubicsCubeSpinManager.getSpinManager(context).setCurrentCubicsCubeXAngle(
					view.getRenderer().getxAngle());
			CubicsCubeSpinManager.getSpinManager(context).setCurrentCubicsCubeYAngle(
					view.getRenderer().getyAngle());
			// After a finished game the chronometers are dropped instead of kept for resuming.
			if (!CubicsCubeSpinManager.getSpinManager(context).isGameInProgress()) {
				resetChronometrs();
			}
		}
	}

	private void startChronometers() {
		chronometer.start();
		mNavigationDrawerFragment.getFragmentChronometer().start();
	}

	private void stopChronometrs() {
		chronometer.stop();
		mNavigationDrawerFragment.getFragmentChronometer().stop();
	}

	/**
	 * Clears the references rather than resetting the base; code that depends on the chronometer
	 * checks it for null.
	 */
	private void resetChronometrs() {
		chronometer = null;
		mNavigationDrawerFragment.setChronometer(null);
	}

	/**
	 * The turn count comes from the spin manager and is shown in both the main view and the
	 * drawer.
	 */
	private void updateTurnsTextviews() {
		final String text = CubicsCubeSpinManager.getSpinManager(context).getCurrentTurnNumber()
				.toString();
		turnsTextView.setText(text);
		mNavigationDrawerFragment.getFragmentTurns().setText(text);
	}

	@Override
	public void cubicsCubeCompleted() {
		CubicsCubeSpinManager.getSpinManager(context).setGameInProgress(false);
		updateStatistics();
		final long elapsedMillis = getChronometrMillis();
		// Turns are parsed back from the text view, which holds the spin manager's count as text.
		final Integer turns = Integer.valueOf(turnsTextView.getText().toString());
		onExitFromActivityAction();
		SoundUtils.playSound(context, R.raw.victory_sound);
		showWinDialog(elapsedMillis, turns);
	}

	private void updateStatistics() {
		final long elapsedMillis = getChronometrMillis();
		Integer turns = Integer.valueOf(turnsTextView.getText().toString());
		// Statistics count zero turns as 1, so a cube completed with 0 turns is stored as 1; the
		// win dialog still receives the unclamped value.
		if (turns <= 0) {
			turns = 1;
		}
		StatisticsManager.getStatisticsManager(context).updateWinStatistics(elapsedMillis, turns);
		StatisticsManager.getStatisticsManager(context)
				.updateCommonStatistics(elapsedMillis, turns);
		// Sync starts after both statistics updates; its completion callback does nothing.
		CloudSyncHelper.syncAll(this, new SyncListener() {

			@Override
			public void onSyncCompleted() {

			}
		});

	}

	/**
	 * Time since the base, which includes the time restored in onCreate; it needs a non-null
	 * chronometer.
	 */
	private long getChronometrMillis() {
		return SystemClock.elapsedRealtime() - chronometer.getBase();
	}

	@Override
	public void facetRotated() {
		// Turn updates are posted to the UI thread, since views may only be changed there and the
		// callback's thread is not assumed.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateTurnsTextviews();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void showWinDialog(final long elapsedMillis, final Integer turns) {
		// If the WinDialog class cannot be loaded, the API 8 dialog helper shows the same time and
		// turns instead.
		try {
			// check if fragments are supported, if not this will throw exception
			Class.forName("com.alritec.cubicscube3dfullhd.ui.dialogs.WinDialog");
			// show win dialog code
			final WinDialog dialogFragment = new WinDialog();
			final Bundle bundle = new Bundle();
			bundle.putLong(WinDialog.ELAPSED_MILLIS, elapsedMillis);
			bundle.putInt(WinDialog.TURNS, turns);
			dialogFragment.setArguments(bundle);
			// Uses the platform fragment manager, not the support one used for the drawer.
			dialogFragment.show(getFragmentManager(), "");
		} catch (final ClassNotFoundException cnfe) {
			ActivityUtils.showWinDialogForApi8(this, elapsedMillis, turns);
			Log.e("showWinDialog", cnfe.toString());
		}
	}

	@Override
	public void onMusicVolumeChanged() {
		// The sound service is stopped and started again rather than adjusted in place.
		stopService(UserActivityManager.getBackgroundSoundService(this));
		startService(UserActivityManager.getBackgroundSoundService(this));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tapjoy connects on every start; the analytics activityStart here is paired with
		// activityStop in onStop.
		TapJoyHelper.requestTapjoyConnect(context);
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public void onDestroy() {
		// The banner is destroyed before the activity itself is torn down.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

}
