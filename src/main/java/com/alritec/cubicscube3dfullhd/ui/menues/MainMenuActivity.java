/*
 * Main menu hub: it applies the user's theme, wires buttons that open the game-mode, resume,
 * settings, results and treasure screens, and handles Google Play Games sign-in, rating and
 * sharing. Sign-in state is queried from GooglePlayServicesManager; the GameHelperListener
 * callbacks and the sign-out handler call updateUI, which shows either the sign-in or the sign-out
 * button. Two static flags persist across instances within the process, limiting the automatic
 * sign-in and the statistics sync on sign-in to once each. Lifecycle calls are forwarded to
 * SocialUtils, TapJoyHelper, EasyTracker and the background sound service, and back shows an exit
 * dialog and saves the managers' state.
 */
package com.alritec.cubicscube3dfullhd.ui.menues;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.common.SignInButton;
import com.google.example.games.basegameutils.GameHelper;
import com.google.example.games.basegameutils.GooglePlayServicesManager;
import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.ads.TapJoyHelper;
import com.alritec.cubicscube3dfullhd.controller.StatisticsManager;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasurePricesKeeper;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.ui.CubicsCubeActivity;
import com.alritec.cubicscube3dfullhd.ui.dialogs.OnExitDialog;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;
import com.alritec.cubicscube3dfullhd.utils.SocialUtils;

public class MainMenuActivity extends ActionBarActivity implements GameHelper.GameHelperListener {

    /**
     * The sign-in and sign-out buttons are kept as fields because updateUI toggles them after
     * onCreate, from click handlers and sign-in callbacks.
     */
    private SignInButton signInButton;
    private Button signOutButton;
    private ImageButton playMarketCommentButton;
    private ImageButton shareButton;
    /**
     * Static, so it survives new instances of this activity within the process; it is cleared
     * after the first statistics sync in onSignInSucceeded.
     */
    private static boolean isOnEnter = true;
    /**
     * Static like isOnEnter; cleared right after the first automatic sign-in attempt whatever its
     * outcome, so menus opened again later in the process don't retry.
     */
    private static boolean tryLogInOnEnter = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and layout inflation for the views to pick
        // it up.
        setTheme(UserActivityManager.getUserActivityManager(this).getCurrentTheme());
        super.onCreate(savedInstanceState);
        ActivityUtils.configScreenOrientation(this);
        TreasureManger.setContext(this);
        TreasurePricesKeeper.setContext(this);

        ActivityUtils.setDefault_activity(this);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getActionBar() != null) {
                getActionBar().hide();
            }
        } catch (Exception e) {
            Log.e("MainMenuActivity", e.toString());
        }

        //setting layout of activity
        setContentView(R.layout.activity_main_menu);

        final Context context = getApplicationContext();

        SocialUtils.onCreate(this, savedInstanceState);

        Button newGameButton = (Button) findViewById(R.id.new_game_button);
        final MainMenuActivity activity = this;
        newGameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundUtils.playSound(context, R.raw.click_sound);
                ActivityUtils.startAvtivity(activity, GameModesActivity.class);
            }
        });
        Button resumeButton = (Button) findViewById(R.id.resume_button);

        resumeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundUtils.playSound(context, R.raw.click_sound);
                ActivityUtils.startAvtivity(activity, CubicsCubeActivity.class);
            }
        });

        // The resume state is read once per onCreate from the spin manager's in-progress flag,
        // which GameModesActivity sets when a game starts; colors come from theme attributes, so
        // the dimmed look follows the current theme.
        if (!CubicsCubeSpinManager.getSpinManager(context).isGameInProgress()) {
            resumeButton.setEnabled(false);
            resumeButton.setTextColor(ActivityUtils.getColorOfAttr(R.attr.menu_text_color_unactive, this));
        } else {
            resumeButton.setEnabled(true);
            resumeButton.setTextColor(ActivityUtils.getColorOfAttr(R.attr.menu_text_color, this));
        }

        Button settingsButton = (Button) findViewById(R.id.settings_button);

        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundUtils.playSound(context, R.raw.click_sound);
                ActivityUtils.startAvtivity(activity, SettingsActivity.class);
            }
        });
        Button resultsButton = (Button) findViewById(R.id.results_button);

        resultsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundUtils.playSound(context, R.raw.click_sound);
                ActivityUtils.startAvtivity(activity, ResultsActivity.class);
            }
        });

        Button treasureButton = (Button) findViewById(R.id.treasureButton);
        treasureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundUtils.playSound(context, R.raw.click_sound);
                ActivityUtils.startAvtivity(activity, TreasureActivity.class);
            }
        });

        signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtils.playSound(context, R.raw.click_sound);
                // start the sign-in flow
                GooglePlayServicesManager.getGooglePlayManager(activity).beginUserInitiatedSignIn();
                EasyTracker easyTracker = EasyTracker.getInstance(activity);
                easyTracker.send(MapBuilder
                        .createEvent("MainMenuActivity",     // Event category (required)
                                "touch",  // Event action (required)
                                "SignIn",   // Event label
                                null)            // Event value
                        .build()
                );
            }
        });

        signOutButton = (Button) findViewById(R.id.sign_out_button);
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtils.playSound(context, R.raw.click_sound);
                GooglePlayServicesManager.getGooglePlayManager(activity).signOut();
                // GameHelperListener has no sign-out callback, so the buttons are refreshed right
                // here.
                updateUI();
                EasyTracker easyTracker = EasyTracker.getInstance(activity);
                easyTracker.send(MapBuilder
                        .createEvent("MainMenuActivity",     // Event category (required)
                                "touch",  // Event action (required)
                                "SignOut",   // Event label
                                null)            // Event value
                        .build()
                );
            }
        });
        playMarketCommentButton = (ImageButton) findViewById(R.id.play_market_comment_button);

        playMarketCommentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundUtils.playSound(context, R.raw.click_sound);
                SocialUtils.rateApp(context);

                EasyTracker easyTracker = EasyTracker.getInstance(activity);
                easyTracker.send(MapBuilder
                        .createEvent("MainMenuActivity",     // Event category (required)
                                "touch",  // Event action (required)
                                "playMarketComment",   // Event label
                                null)            // Event value
                        .build()
                );
            }
        });

        shareButton = (ImageButton) findViewById(R.id.share_button);

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundUtils.playSound(context, R.raw.click_sound);
                SocialUtils.shareApp(activity);
                EasyTracker easyTracker = EasyTracker.getInstance(activity);
                easyTracker.send(MapBuilder
                        .createEvent("MainMenuActivity",     // Event category (required)
                                "touch",  // Event action (required)
                                "share",   // Event label
                                null)            // Event value
                        .build()
                );
            }
        });

        // Sets the initial visibility of the sign-in pair before the automatic sign-in below
        // starts.
        updateUI();

        // The service is also started in onResume; starting a running service again does not
        // create a second one.
        startService(UserActivityManager.getBackgroundSoundService(this));

        if (tryLogInOnEnter) {
            // Uses the same user-initiated flow as the sign-in button, but only on the first menu
            // creation in the process.
            GooglePlayServicesManager.getGooglePlayManager(this).beginUserInitiatedSignIn();
            tryLogInOnEnter = false;
        }

        TreasureManger.getTreasureManager(context).updatePreviousCubesInfo();

    }

    //code for implementing back button action
    @Override
    public void onBackPressed() {
        SoundUtils.playSound(this, R.raw.click_sound);
        Context context = getApplicationContext();

        // Statistics are synced on exit only for a signed-in player.
        if(GooglePlayServicesManager.getGooglePlayManager(this).isSignedIn()){
            StatisticsManager.syncStatistics(this);
        }

        UserActivityManager userActivityManager = UserActivityManager.getUserActivityManager(context);

        // super.onBackPressed is not called, so back does not close this screen by itself; the
        // exit dialog is shown instead, only from Honeycomb on, where getFragmentManager exists.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                OnExitDialog dialogFragment = new OnExitDialog();
                dialogFragment.show(getFragmentManager(), "");
                // executePendingTransactions commits the show at once, so a failure is thrown
                // inside this try and rateDialogShown is then skipped.
                getFragmentManager().executePendingTransactions();
                userActivityManager.rateDialogShown();
            }
        } catch (Exception e) {
            Log.e("OnExitDialog", e.toString());
        }

        // The four saves run after the try, whether or not the dialog appeared.
        userActivityManager.save();
        CubicsCubeSpinManager.getSpinManager(context).save();
        StatisticsManager.getStatisticsManager(context).save();
        TreasureManger.getTreasureManager(context).save();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startService(UserActivityManager.getBackgroundSoundService(this));
        SocialUtils.onResume(this);
        // TapJoy's resume hook here is paired with tapjoyOnPause in onPause.
        TapJoyHelper.tapjoyOnResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopService(UserActivityManager.getBackgroundSoundService(this));
        SocialUtils.onPause(this);
        TapJoyHelper.tapjoyOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocialUtils.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // Every result, whatever its request code, goes to both the games manager and SocialUtils;
        // each decides what it handles.
        GooglePlayServicesManager.getGooglePlayManager(this).onActivityResult(request, response, data);
        SocialUtils.onActivityResult(this, request, response, data);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // SocialUtils stores its state in the bundle, which it receives again through
        // SocialUtils.onCreate with savedInstanceState.
        SocialUtils.onSaveInstanceState(this, outState);
    }

    // Refreshes the sign-in and sign-out buttons after a failed sign-in.
    @Override
    public void onSignInFailed() {
        updateUI();
    }

    // Checks achievements, pushes scores and updates the UI when the user has signed in;
    // statistics are synced on the first sign-in only.
    @Override
    public void onSignInSucceeded() {
        StatisticsManager.getStatisticsManager(this).checkForAchevements();
        StatisticsManager.getStatisticsManager(this).pushScoresToLeaderboards();
        updateUI();
        // Later sign-ins in the same process, such as after signing out and back in, skip this
        // sync; onBackPressed still syncs whenever the player is signed in.
        if (isOnEnter) {
            StatisticsManager.syncStatistics(this);
            isOnEnter = false;
        }
    }

    /**
     * Shows exactly one of the two buttons; GONE also removes the hidden one from the layout. If
     * the sign-in query throws, the error is logged and the visibility stays as it was.
     */
    private void updateUI() {
        try {
            boolean isSignedIn = GooglePlayServicesManager.getGooglePlayManager(this).isSignedIn();
            signOutButton.setVisibility(isSignedIn ? View.VISIBLE : View.GONE);
            signInButton.setVisibility(isSignedIn ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // A TapJoy connect is requested at every start; EasyTracker's activityStart here pairs
        // with activityStop in onStop.
        TapJoyHelper.requestTapjoyConnect(this);
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
