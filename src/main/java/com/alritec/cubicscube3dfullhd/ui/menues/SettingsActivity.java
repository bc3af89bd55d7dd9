/*
 * Builds a settings screen that loads stored values from UserActivityManager into three seek bars
 * (music volume, sound volume, cube size) and into theme and cube color radio groups, then writes
 * each change back. Theme choices come from two sources: five free themes held in parallel arrays,
 * and purchased themes looked up by item id through TreasurePricesKeeper.
 * setCheckedRadioButtonOnStart and setOnClickActionForRadioButtons both search the free themes
 * first, then the purchased ones. A theme or color change recreates the activity through
 * reloadActivity, so onCreate applies the new choice. Each initial value is set before its
 * listener is attached, so loading the screen triggers no writes or reloads.
 */
package com.alritec.cubicscube3dfullhd.ui.menues;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.ads.TapJoyHelper;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasurePricesKeeper;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings Activity class. This class provides Settings activity.
 */
public class SettingsActivity extends ActionBarActivity {

	/**
	 * Parallel to freeThemeRadioButtonsIds: index i pairs a theme style with its radio button.
	 * Both arrays must keep the same order and length, because the lookup methods index one by the
	 * loop over the other.
	 */
	private static int[] freeThemesIds = new int[] { R.style.AppTheme_paperCube,
			R.style.AppTheme, R.style.AppTheme_night, R.style.AppTheme_greenGrass,
			R.style.AppTheme_windowsClassic };
	private static int[] freeThemeRadioButtonsIds = new int[] {
			R.id.paper_cube_radioButton, R.id.orange_theme_radioButton,
			R.id.night_theme_radioButton, R.id.green_grass_theme_radioButton,
			R.id.windows_classic_theme_radioButton };

	public static final int APP_THEME = R.style.AppTheme_paperCube;
	/**
	 * SeekBar for music volume.
	 */
	private SeekBar musicSeekBar;

	/**
	 * SeekBar for sound volume.
	 */
	private SeekBar soundSeekBar;

	/**
	 * SeekBar for difficulty scroll bar.
	 */
	private SeekBar difficultySeekBar;

	/**
	 * TextView for difficulty value.
	 */
	private TextView difficultyTextView;

	/**
	 * RadioGroup for choice of themes
	 */
	private RadioGroup themesRadioGroup;

	/**
	 * Upper bound of the cube size seek bar; progress 0 to 3 maps to cube sizes 2 to 5 by adding
	 * 2.
	 */
	public static final int MAX_DIFFICULTY_SEEK_BAR_VALUE = 3;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SettingsActivity settingsActivity = this;
		// Kept as a final local because it is used again later to pick which theme radio button
		// starts checked.
		final int currentTheme = UserActivityManager.getUserActivityManager(this)
				.getCurrentTheme();
		// Applied after super.onCreate but before setContentView, so the inflated views still use
		// this theme.
		setTheme(currentTheme);
		final UserActivityManager userActivityManager = UserActivityManager
				.getUserActivityManager(getApplicationContext());
		ActivityUtils.configScreenOrientation(settingsActivity);
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB
					&& getActionBar() != null) {
				getActionBar().hide();
			}
		} catch (Exception e) {
			Log.e("SettingsActivity", e.toString());
		}
		setContentView(R.layout.activity_settings);

		musicSeekBar = (SeekBar) findViewById(R.id.music_seekbar);
		// Set before the listener is attached, so the stored value does not trigger a write or a
		// service restart.
		musicSeekBar.setProgress(userActivityManager.getMusic_value());
		musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Stores the new volume first, then stops and starts the background sound service,
				// so the restart happens after the value is saved. This runs for every progress
				// step while dragging, because fromUser is ignored.
				userActivityManager.setMusic_value(progress);
                stopService(UserActivityManager.getBackgroundSoundService(settingsActivity));
                startService(UserActivityManager.getBackgroundSoundService(settingsActivity));
                EasyTracker
                        .getInstance(settingsActivity)
                        .send(MapBuilder.createEvent("SettingsActivity", // Category
                                // (required)
                                "seekbar", // Action (required)
                                "music volume changed", (long) progress).build());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		soundSeekBar = (SeekBar) findViewById(R.id.sound_seekbar);
		soundSeekBar.setProgress(userActivityManager.getSound_value());
		soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Sound volume is only stored and logged; unlike music, no service is restarted.
				userActivityManager.setSound_value(progress);
				EasyTracker
						.getInstance(settingsActivity)
						.send(MapBuilder.createEvent("SettingsActivity", // Category
																			// (required)
								"seekbar", // Action (required)
								"sound volume changed", (long) progress).build());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		difficultySeekBar = (SeekBar) findViewById(R.id.difficulty_seekbar);
		difficultySeekBar.setMax(MAX_DIFFICULTY_SEEK_BAR_VALUE);
		difficultyTextView = (TextView) findViewById(R.id.difficulty_textview);
		// Stored value is a cube size; for example, a size of 3 shows "3" and sets progress 1.
		int progress = userActivityManager.getCurrentCompetitionLearningCubesNumber();
		difficultyTextView.setText("" + progress);
		difficultySeekBar.setProgress(progress - 2);
		difficultySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Converts progress back to a cube size; for example, progress 2 becomes a 4x4
				// cube.
				int cubesNumber = progress + 2;
				userActivityManager
						.setCurrentCompetitionLearningCubesNumber(cubesNumber);
				// After any size change, the spin manager is told no game is in progress.
				CubicsCubeSpinManager.getSpinManager(getApplicationContext())
						.setGameInProgress(false);
				difficultyTextView.setText("" + cubesNumber);
				EasyTracker
						.getInstance(settingsActivity)
						.send(MapBuilder.createEvent("SettingsActivity", // Category
																			// (required)
								"seekbar", // Action (required)
								"Cube size changed", (long) cubesNumber).build());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		TreasureManger treasureManger = TreasureManger
				.getTreasureManager(this);
		TreasurePricesKeeper treasurePricesKeeper = TreasurePricesKeeper.getTreasurePricesKeeper(this);
		// Final because the theme listener below reuses this list to resolve purchased theme
		// buttons.
		final ArrayList<String>purchasedItemsToBuy = treasureManger.getPurchasedItemsToBuy();
		for(String id: purchasedItemsToBuy){
			// Only purchased ids that name a theme reveal a radio button; other purchases are
			// skipped.
			if(treasurePricesKeeper.isThemesToBuyContainsId(id)){
				findViewById(treasurePricesKeeper.getThemeRadioButtonId(id)).setVisibility(View.VISIBLE);
			}
		}
		// Runs before the theme listener is attached, so checking the current theme does not call
		// reloadActivity.
		setCheckedRadioButtonOnStart(currentTheme, purchasedItemsToBuy);

		themesRadioGroup = (RadioGroup) findViewById(R.id.themes_radio_group);
		themesRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SoundUtils.playSound(settingsActivity, R.raw.click_sound);
				// Reads the group's checked id rather than the checkedId parameter; both are
				// passed on to the lookup that stores the theme.
				int checkedRadioButtonId = group.getCheckedRadioButtonId();
				setOnClickActionForRadioButtons(checkedRadioButtonId, purchasedItemsToBuy, settingsActivity);
				// Recreates the screen so onCreate applies the newly stored theme.
				reloadActivity();
			}
		});

		RadioGroup cubeColorRadioGroup = (RadioGroup) findViewById(R.id.cube_color_radioGroup);
		String[] currentCubeColors = UserActivityManager.getUserActivityManager(
				this).getCurrentCubeColors();
		// If the stored colors equal neither array, no color button starts checked.
		if (Arrays.equals(currentCubeColors,
				UserActivityManager.speedCubeColors)) {
			RadioButton speed_cube_colors_radioButton = (RadioButton) findViewById(R.id.speed_cube_colors_radioButton);
			speed_cube_colors_radioButton.setChecked(true);
		}

		if (Arrays.equals(currentCubeColors,
				UserActivityManager.brightCubeColors)) {
			RadioButton bright_cube_colors_radioButton = (RadioButton) findViewById(R.id.bright_cube_colors_radioButton);
			bright_cube_colors_radioButton.setChecked(true);
		}

		cubeColorRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						SoundUtils.playSound(settingsActivity, R.raw.click_sound);
						// An unknown id stores nothing, but the activity still reloads below.
						switch (group.getCheckedRadioButtonId()) {
						case R.id.speed_cube_colors_radioButton:
							UserActivityManager
									.getUserActivityManager(settingsActivity)
									.setCurrentCubeColors(
											UserActivityManager.speedCubeColors);
							 EasyTracker
                             .getInstance(settingsActivity)
                             .send(MapBuilder.createEvent("SettingsActivity", // Category (required)
                                     "cubeColorRadioGroup", // Action (required)
                                     "cube colors speed_cube_colors", null).build());
							break;
						case R.id.bright_cube_colors_radioButton:
							UserActivityManager
									.getUserActivityManager(settingsActivity)
									.setCurrentCubeColors(
											UserActivityManager.brightCubeColors);
							EasyTracker
                            .getInstance(settingsActivity)
                            .send(MapBuilder.createEvent("SettingsActivity", // Category (required)
                                    "cubeColorRadioGroup", // Action (required)
                                    "cube colors bright_cube_colors", null).build());
							break;
						default:
							break;
						}
						reloadActivity();
						// The toast is shown after reloadActivity has called finish, using this
						// activity as its context.
						if(CubicsCubeSpinManager.getSpinManager(settingsActivity).isGameInProgress()){
							String cubeColorChangeText = getString(R.string.cube_color_change_message);
							Toast toast = Toast.makeText(settingsActivity, cubeColorChangeText, Toast.LENGTH_LONG);
							toast.show();
						}
					}

				});
	}

	/**
	 * Checks the radio button whose theme equals currentTheme. It searches the five free themes
	 * first by matching index, then purchased theme ids, and returns at the first match. If
	 * neither matches, no theme button is checked.
	 */
	private void setCheckedRadioButtonOnStart(int currentTheme, ArrayList<String>purchasedItemsToBuy) {
		for(int i=0;i<freeThemesIds.length;i++){
			int radioButtonId = freeThemeRadioButtonsIds[i];
			int theme = freeThemesIds[i];
			// Compares style resource ids, so only an exact theme match checks a button.
			if(theme==currentTheme){
			RadioButton radioButton = (RadioButton) findViewById(radioButtonId);
			radioButton.setChecked(true);
			return;
		}
	}
		// Reached only when currentTheme is not one of the free themes.
		TreasurePricesKeeper treasurePricesKeeper = TreasurePricesKeeper.getTreasurePricesKeeper(this);
		for(String id:purchasedItemsToBuy){
			if(treasurePricesKeeper.isThemesToBuyContainsId(id)){
				int themeId = treasurePricesKeeper.getThemeIdByItemId(id);
				if(themeId==currentTheme){
					int themeRadioButtonId = treasurePricesKeeper.getThemeRadioButtonId(id);
					RadioButton radioButton = (RadioButton) findViewById(themeRadioButtonId);
					radioButton.setChecked(true);
					return;
				}
			}
		}
	}

	/**
	 * Maps the checked radio button id back to a theme and stores it. It searches the free theme
	 * buttons first, then purchased theme buttons, stopping at the first match. An id matching
	 * neither leaves the stored theme unchanged.
	 */
	private void setOnClickActionForRadioButtons(int checkedRadioButtonId, ArrayList<String> purchasedItemsToBuy, Context activity) {
		for(int i=0;i<freeThemeRadioButtonsIds.length;i++){
			int radioButtonId = freeThemeRadioButtonsIds[i];
			int theme = freeThemesIds[i];
			if(radioButtonId==checkedRadioButtonId){
					UserActivityManager.getUserActivityManager(activity).setCurrentTheme(theme);
					// For free themes, the analytics label is the radio button id; for purchased
					// themes, it is the theme style id.
					EasyTracker.getInstance(activity).send(MapBuilder.createEvent("SettingsActivity", // Category (required)
                            "themesRadioGroup", // Action (required)
                            radioButtonId+"", null).build());
					return;
				}
		}
		TreasurePricesKeeper treasurePricesKeeper = TreasurePricesKeeper.getTreasurePricesKeeper(activity);
		for(String id:purchasedItemsToBuy){
			if(treasurePricesKeeper.isThemesToBuyContainsId(id)){
				int themeRadioButtonId = treasurePricesKeeper.getThemeRadioButtonId(id);
				if(themeRadioButtonId==checkedRadioButtonId){
					int themeId = treasurePricesKeeper.getThemeIdByItemId(id);
					UserActivityManager.getUserActivityManager(activity).
						setCurrentTheme(themeId);
					EasyTracker.getInstance(activity).send(MapBuilder.createEvent("SettingsActivity", // Category (required)
                            "themesRadioGroup", // Action (required)
                            themeId+"", null).build());
					return;
				}
			}
		}
	}

	/**
	 * Finishes this instance and starts a fresh one with CLEAR_TOP and NEW_TASK, so onCreate runs
	 * again and reads the new theme or colors.
	 */
	private void reloadActivity() {
		finish();
		Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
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
		// Paired with stopService in onPause, so background sound runs only while this screen is
		// resumed.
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
