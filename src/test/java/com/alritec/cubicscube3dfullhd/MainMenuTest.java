/*
 * Exercises the main menu. It covers the buttons and when resume is enabled, the background cube
 * driven by touch, Back with the exit dialog and what is saved across restartApp, and Play Games
 * sign-in. State is set through the static managers before the menu opens and read again from them
 * after a restart. The Play Games checks read what sign-in pushed, using the intents from
 * GooglePlayServicesManager and a cloud load.
 */
package com.alritec.cubicscube3dfullhd;

import android.app.Fragment;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alritec.cubicscube3dfullhd.controller.StatisticsManager;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.core.backgroundGL.BackgroundGLView;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.core.gl.opengles20.OpenGLRenderer;
import com.alritec.cubicscube3dfullhd.ui.CubicsCubeActivity;
import com.alritec.cubicscube3dfullhd.ui.dialogs.OnExitDialog;
import com.alritec.cubicscube3dfullhd.ui.menues.GameModesActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.ResultsActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.SettingsActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.TreasureActivity;
import com.alritec.cubicscube3dfullhd.utils.TimeUtils;
import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.ResultCallback;
import com.google.example.games.basegameutils.GooglePlayServicesManager;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: the main menu's buttons, its cube, Back with saving, and Play Games sign-in. */
public class MainMenuTest extends AppTest {

    @Test
    public void buttonsOpenTheirScreensAndResumeOnlyWithGameInProgress() {
        // Resume is enabled only when the spin manager reports a game in progress, so the flag is
        // cleared here and set again before the second menu opens.
        CubicsCubeSpinManager.getSpinManager(app()).setGameInProgress(false);
        MainMenuActivity menu = openMainMenu();
        assertFalse(menu.findViewById(R.id.resume_button).isEnabled());
        int[] buttons = {R.id.new_game_button, R.id.settings_button, R.id.results_button, R.id.treasureButton};
        Class<?>[] screens = {GameModesActivity.class, SettingsActivity.class, ResultsActivity.class, TreasureActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each shadow's next started activity is handed out once, so every click is checked
            // straight after it is made.
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Opening these screens is expected to finish the menu.
        assertTrue(menu.isFinishing());

        CubicsCubeSpinManager.getSpinManager(app()).setGameInProgress(true);
        menu = openMainMenu();
        menu.findViewById(R.id.resume_button).performClick();
        assertEquals(CubicsCubeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundCubeTurnsByTouch() throws Exception {
        MainMenuActivity menu = openMainMenu();
        BackgroundGLView view = find(menu.getWindow().getDecorView(), BackgroundGLView.class);
        // The renderer is a private field of BackgroundGLView, so it is read through reflection in
        // order to call its callbacks and read its angles.
        Field field = BackgroundGLView.class.getDeclaredField("renderer");
        field.setAccessible(true);
        OpenGLRenderer renderer = (OpenGLRenderer) field.get(view);
        // Gives the renderer a size and one frame before any touch, in the same way startGame does
        // for the game view.
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onDrawFrame(null);

        float xAngle = renderer.getxAngle();
        // A 100-pixel drag along y near the corner is expected to add 30 to the x angle. This is
        // the other axis of the game view, where 100 pixels along x add 30 to the y angle.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 10, 110);
        touch(view, MotionEvent.ACTION_UP, 10, 110);
        assertEquals(xAngle + 30, renderer.getxAngle(), 0.01f);

        CubicsCubeSpinManager cube = renderer.getSpinManager();
        // A horizontal swipe through the middle starts a layer turn with no UP sent. Frames are
        // then drawn, at most 100, until the turn ends.
        touch(view, MotionEvent.ACTION_DOWN, 240, 450);
        touch(view, MotionEvent.ACTION_MOVE, 340, 450);
        assertTrue(cube.isSpinning());
        for (int frame = 0; frame < 100 && cube.isSpinning(); frame++) {
            renderer.onDrawFrame(null);
        }
        assertEquals(1, cube.getCurrentTurnNumber().intValue());
        assertTrue(cube.getCompletedSideCount() < CubicsCubeSpinManager.CUBE_SIDES_NUMBER);
    }

    @Test
    public void backAsksBeforeLeavingAndSavesForTheNextStart() throws Exception {
        MainMenuActivity menu = openMainMenu();
        // The values changed here are read again after restartApp to show that Back saved them.
        UserActivityManager.getUserActivityManager(app()).setMusic_value(30);
        StatisticsManager.getStatisticsManager(app()).updateCommonStatistics(TimeUtils.getHours(1), 12);
        // The expected total after the restart is 12 plus the turns of the current game, so that
        // game's count is read before Back.
        int turnsInGame = CubicsCubeSpinManager.getSpinManager(app()).getCurrentTurnNumber();
        CubicsCubeSpinManager.getSpinManager(app()).setCurrentGameTimeInMillis(4321);

        // The first Back is expected to show the rate layout. The Back after the restart shows the
        // plain exit question instead.
        menu.onBackPressed();
        View dialog = exitDialog(menu);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_on_exit_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.do_you_exit_layout).getVisibility());
        // The store comment button starts an ACTION_VIEW intent, and the exit button then finishes
        // the menu.
        dialog.findViewById(R.id.play_market_comment_button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.on_exit_imageButton).performClick();
        assertTrue(menu.isFinishing());

        restartApp();
        assertEquals(30, UserActivityManager.getUserActivityManager(app()).getMusic_value());
        assertEquals(12 + turnsInGame, StatisticsManager.getStatisticsManager(app()).getTotalTurns());
        assertEquals(4321, CubicsCubeSpinManager.getSpinManager(app()).getCurrentGameTimeInMillis());

        menu = openMainMenu();
        menu.onBackPressed();
        dialog = exitDialog(menu);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.do_you_exit_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_on_exit_layout).getVisibility());
        // No closes the dialog and leaves the menu running.
        dialog.findViewById(R.id.no_on_exit_button).performClick();
        idle();
        assertFalse(menu.isFinishing());

        // The achievement unlocked on this start's sign-in was saved by its Back too.
        restartApp();
        // toBytes gives the statistics as JSON text whose achievements entry is itself a JSON
        // string, so it is parsed a second time.
        JSONObject saved = new JSONObject(new String(StatisticsManager.getStatisticsManager(app()).toBytes()));
        assertTrue(new JSONObject(saved.getString(StatisticsManager.ACHEVEMENTS_MANAGER))
                .getBoolean("achievement_1_minute_in_game_unlocked"));
    }

    @Test
    public void signingInSwapsButtonsChecksAchievementsPushesScoresAndSyncs() {
        UserActivityManager.getUserActivityManager(app()).setMode(UserActivityManager.Mode.COMPETITION);
        UserActivityManager.getUserActivityManager(app()).setCurrentCompetitionLearningCubesNumber(2);
        // A 2-minute win in competition on size 2 is expected to unlock the 2x2 and time
        // achievements and to become the best 2x2 time, both on the leaderboard and in the cloud
        // copy.
        StatisticsManager.getStatisticsManager(app()).updateWinStatistics(TimeUtils.getMinutes(2), 20);

        MainMenuActivity menu = openMainMenu();
        GooglePlayServicesManager playGames = GooglePlayServicesManager.getGooglePlayManager(menu);
        // Opening the menu is expected to sign in at once, so sign-in is hidden and sign-out is
        // shown.
        assertTrue(playGames.isSignedIn());
        assertEquals(View.GONE, menu.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_out_button).getVisibility());
        assertTrue(playGames.getAchievementsIntent().getStringArrayListExtra("unlocked").containsAll(java.util.Arrays.asList(
                menu.getString(R.string.achievement_2x2_cube_completed), menu.getString(R.string.achievement_time___3_minutes))));
        assertEquals(TimeUtils.getMinutes(2), playGames.getAllLeaderboardsIntent().getBundleExtra("best_scores")
                .getLong(menu.getString(R.string.leaderboard_best_time_2x2)));
        final StatisticsManager[] cloud = new StatisticsManager[1];
        // The one-element array lets the anonymous callback pass its result out. cloud[0] is read
        // straight after the call, so the callback must have run by the time loadFromCloud
        // returns.
        playGames.loadFromCloud(new ResultCallback<AppStateManager.StateResult>() {
            @Override
            public void onResult(AppStateManager.StateResult result) {
                cloud[0] = StatisticsManager.loadFromBytes(result.getLoadedResult().getLocalData(), null);
            }
        }, 1);
        assertEquals(TimeUtils.getMinutes(2), cloud[0].getCompetitionBestTimeInMillis2x2());

        menu.findViewById(R.id.sign_out_button).performClick();
        assertFalse(playGames.isSignedIn());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.sign_out_button).getVisibility());
        ((ViewGroup) menu.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        assertTrue(playGames.isSignedIn());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_out_button).getVisibility());
    }

    /**
     * After idle, returns the view of the first OnExitDialog in the platform fragment manager, and
     * fails the test if there is none.
     */
    private static View exitDialog(MainMenuActivity menu) {
        idle();
        for (Fragment fragment : menu.getFragmentManager().getFragments()) {
            if (fragment instanceof OnExitDialog) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no exit dialog");
    }

    private static void touch(View view, int action, float x, float y) {
        // Every event has down time and event time 0; only the action and the position differ.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
