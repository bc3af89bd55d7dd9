/*
 * Lets the player pick one of three game modes (competition, learning, story) and starts the cube
 * screen for that mode. Each button handler follows the same order: click sound, store the mode in
 * UserActivityManager, rebuild the spin manager with reCreate, mark a game in progress, open
 * CubicsCubeActivity, then send an analytics touch event. Back opens MainMenuActivity, and the
 * background music service runs only between onResume and onPause.
 */
package com.alritec.cubicscube3dfullhd.ui.menues;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.ui.CubicsCubeActivity;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;

public class GameModesActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the layout inflated
        // below uses the user's current theme.
        setTheme(UserActivityManager.getUserActivityManager(this).getCurrentTheme());
        ActivityUtils.configScreenOrientation(this);
        super.onCreate(savedInstanceState);
        try {
            // getActionBar exists only from Honeycomb on, hence the version check; any exception
            // is logged and the screen still loads with the bar untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getActionBar() != null) {
                getActionBar().hide();
            }
        } catch (Exception e) {
            Log.e("GameModesActivity", e.toString());
        }
        setContentView(R.layout.activity_game_modes);
        // The click handlers use the application context for sound, mode and spin-manager calls,
        // and the activity reference for starting screens and analytics.
        final Context context = getApplicationContext();
        Button competitionModeButton = (Button) findViewById(R.id.competition_mode_button);

        final GameModesActivity activity = this;
        competitionModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundUtils.playSound(context, R.raw.click_sound);
                // The mode is stored before the spin manager is rebuilt and the game screen
                // opened; the three handlers differ only in this mode value and the analytics
                // label.
                UserActivityManager.getUserActivityManager(context).setMode(UserActivityManager.Mode.COMPETITION);
                CubicsCubeSpinManager.reCreate();
                // The in-progress flag is set after reCreate, on the manager fetched afterwards;
                // MainMenuActivity reads this same flag to enable its resume button.
                CubicsCubeSpinManager.getSpinManager(context).setGameInProgress(true);
                ActivityUtils.startAvtivity(activity, CubicsCubeActivity.class);
                EasyTracker easyTracker = EasyTracker.getInstance(activity);
                // Sends one touch event per click, labeled with the button name and with no
                // numeric value.
                easyTracker.send(MapBuilder
                        .createEvent("GameModesActivity",     // Event category (required)
                                "touch",  // Event action (required)
                                "competitionModeButton",   // Event label
                                null)            // Event value
                        .build()
                );
            }
        });
        Button learningModeButton = (Button) findViewById(R.id.learning_mode_button);

        learningModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundUtils.playSound(context, R.raw.click_sound);
                UserActivityManager.getUserActivityManager(getApplicationContext()).setMode(UserActivityManager.Mode.LERNING);
                CubicsCubeSpinManager.reCreate();
                CubicsCubeSpinManager.getSpinManager(context).setGameInProgress(true);
                ActivityUtils.startAvtivity(activity, CubicsCubeActivity.class);
                EasyTracker easyTracker = EasyTracker.getInstance(activity);
                easyTracker.send(MapBuilder
                        .createEvent("GameModesActivity",     // Event category (required)
                                "touch",  // Event action (required)
                                "learningModeButton",   // Event label
                                null)            // Event value
                        .build()
                );
            }
        });

        Button storyModeButton = (Button) findViewById(R.id.story_mode_button);
        storyModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundUtils.playSound(context, R.raw.click_sound);
                UserActivityManager.getUserActivityManager(getApplicationContext()).setMode(UserActivityManager.Mode.STORY);
                CubicsCubeSpinManager.reCreate();
                CubicsCubeSpinManager.getSpinManager(context).setGameInProgress(true);
                ActivityUtils.startAvtivity(activity, CubicsCubeActivity.class);
                EasyTracker easyTracker = EasyTracker.getInstance(activity);
                easyTracker.send(MapBuilder
                        .createEvent("GameModesActivity",     // Event category (required)
                                "touch",  // Event action (required)
                                "storyModeButton",   // Event label
                                null)            // Event value
                        .build()
                );
            }
        });
    }

    //code for implementing back button action
    @Override
    public void onBackPressed() {
        // The default back behavior is replaced: instead of finishing, this opens MainMenuActivity
        // through ActivityUtils.
        SoundUtils.playSound(this, R.raw.click_sound);
        ActivityUtils.startAvtivity(this, MainMenuActivity.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart here and activityStop in onStop bracket the visible period for screen
        // tracking.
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
        // Music plays only while this screen is in the foreground: the service is started on
        // resume and stopped on pause.
        startService(UserActivityManager.getBackgroundSoundService(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        stopService(UserActivityManager.getBackgroundSoundService(this));
    }
}
