/*
 * Drives the game screen under Robolectric. Each test reaches the cube through the main menu, New
 * game and a mode button, then sends touches and clicks and checks the renderer, the spin manager,
 * stored statistics and dialogs. startGame calls the renderer's surface callbacks itself before
 * the first frame. drag sends a down-move-up swipe, then draws frames until the spin manager shows
 * no layer turning. The managers come from static getters, so state set in one step is seen by
 * later screens, and the static GOD_NUMBER that one test changes is put back after every test.
 */
package com.alritec.cubicscube3dfullhd;

import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alritec.cubicscube3dfullhd.ads.SplashScreenActivity;
import com.alritec.cubicscube3dfullhd.controller.StatisticsManager;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.history.HistoryItem;
import com.alritec.cubicscube3dfullhd.core.MyGLView;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.core.gl.opengles20.OpenGLRenderer;
import com.alritec.cubicscube3dfullhd.ui.CubicsCubeActivity;
import com.alritec.cubicscube3dfullhd.ui.dialogs.ShareSocialDialog;
import com.alritec.cubicscube3dfullhd.ui.dialogs.WinDialog;
import com.alritec.cubicscube3dfullhd.ui.fragments.NavigationDrawerFragment;
import com.alritec.cubicscube3dfullhd.ui.menues.GameModesActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5 and 6: a new game in each mode, playing it by touch and buttons, and winning it. */
public class GameTest extends AppTest {

    /**
     * Runs after every test and puts the shared static GOD_NUMBER back to 27, so a test that
     * lowers it does not change the games of the tests that follow.
     */
    @After
    public void scrambleAgain() {
        CubicsCubeSpinManager.GOD_NUMBER = 27;
    }

    @Test
    public void eachModeOpensNewScrambledCubeOfItsSize() {
        // The test expects competition and learning to take their cube size from this setting,
        // which is why both expect 4 below, while story mode expects START_STORY_LEVEL.
        UserActivityManager.getUserActivityManager(app()).setCurrentCompetitionLearningCubesNumber(4);
        int[] modes = {R.id.competition_mode_button, R.id.learning_mode_button, R.id.story_mode_button};
        int[] sizes = {4, 4, UserActivityManager.START_STORY_LEVEL};
        for (int i = 0; i < modes.length; i++) {
            // Each pass goes through the menus again, so every mode opens its own game. Fewer than
            // CUBE_SIDES_NUMBER completed sides means the new cube does not start solved.
            CubicsCubeSpinManager spinManager = startGame(modes[i]).getRenderer().getSpinManager();
            assertEquals(sizes[i], spinManager.getN());
            assertTrue(spinManager.isGameInProgress());
            assertTrue(spinManager.getCompletedSideCount() < CubicsCubeSpinManager.CUBE_SIDES_NUMBER);
        }
    }

    @Test
    public void playTurnsLayersAndCubeZoomsAndShowsTutorial() {
        MyGLView view = startGame(R.id.learning_mode_button);
        CubicsCubeActivity game = (CubicsCubeActivity) view.getContext();
        OpenGLRenderer renderer = view.getRenderer();

        // A swipe from x 240 to 340 at y 450 is expected to turn one layer, so the turn counter on
        // the screen and the one in the drawer both read 1.
        drag(view, 240, 340, 450);
        assertEquals("1", ((TextView) game.findViewById(R.id.turns_textview)).getText().toString());
        assertEquals("1", drawer(game).getFragmentTurns().getText().toString());

        float yAngle = renderer.getyAngle();
        // A drag near the corner, x 10 to 110 at y 10, is expected to turn the whole cube rather
        // than a layer. Its 100 pixels along x add 30 to the y angle, and the turn count stays at
        // 1.
        drag(view, 10, 110, 10);
        assertEquals(yAngle + 30, renderer.getyAngle(), 0.01f);
        assertEquals(1, renderer.getSpinManager().getCurrentTurnNumber().intValue());

        // Each press of the rotate button sets fixed angles rather than adding to them: the first
        // press gives x -45 and y 45, the second gives x 40 and y 215.
        game.findViewById(R.id.rotate_cube_imageButton).performClick();
        assertEquals(-45, renderer.getxAngle(), 0);
        assertEquals(45, renderer.getyAngle(), 0);
        game.findViewById(R.id.rotate_cube_imageButton).performClick();
        assertEquals(40, renderer.getxAngle(), 0);
        assertEquals(215, renderer.getyAngle(), 0);

        // The zoom buttons step the stored scale factor by 0.1, so plus once and minus twice
        // leaves it 0.1 below where it started.
        float scale = UserActivityManager.getUserActivityManager(app()).getAdditionalScaleFactor();
        game.findViewById(R.id.plus_imageButton).performClick();
        assertEquals(scale + 0.1f, UserActivityManager.getUserActivityManager(app()).getAdditionalScaleFactor(), 0.001f);
        game.findViewById(R.id.minus_imageButton).performClick();
        game.findViewById(R.id.minus_imageButton).performClick();
        assertEquals(scale - 0.1f, UserActivityManager.getUserActivityManager(app()).getAdditionalScaleFactor(), 0.001f);

        View tutorial = game.findViewById(R.id.cubics_cube_tutorial);
        assertEquals(View.GONE, tutorial.getVisibility());
        game.findViewById(R.id.tutorial_button).performClick();
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        // Once the tutorial is open it covers its button. tap sends the touch through the window
        // rather than calling performClick on the button, so the tutorial takes the touch and
        // closes.
        tap(game.findViewById(R.id.tutorial_button));
        assertEquals("the open tutorial hides its button", View.GONE, tutorial.getVisibility());
        // The banner container is expected to hold no TextView. The assertion message ties a
        // TextView there to an error shown by the ads library.
        assertNull("the ads library shows an error", find(game.findViewById(R.id.admod_banner), TextView.class));
    }

    @Test
    public void competitionTimerRunsAndLeavingKeepsTimeAndView() {
        MyGLView view = startGame(R.id.competition_mode_button);
        CubicsCubeActivity game = (CubicsCubeActivity) view.getContext();
        assertEquals(View.VISIBLE, game.findViewById(R.id.timer_container).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.tutorial_button).getVisibility());
        // A y angle set here must come back from the spin manager after leaving, and again on the
        // resumed screen.
        view.getRenderer().setyAngle(77);

        // Moves the clock on 5000 ms so the game time is at least that long before Back saves it.
        SystemClock.sleep(5000);
        game.onBackPressed();
        String next = shadowOf(game).getNextStartedActivity().getComponent().getClassName();
        // Back may go to the main menu directly or through SplashScreenActivity first, so either
        // one is accepted.
        assertTrue(next.equals(MainMenuActivity.class.getName()) || next.equals(SplashScreenActivity.class.getName()));
        leave(game);
        CubicsCubeSpinManager spinManager = CubicsCubeSpinManager.getSpinManager(app());
        assertTrue(spinManager.getCurrentGameTimeInMillis() >= 5000);
        assertEquals(77, spinManager.getCurrentCubicsCubeYAngle(), 0);

        MainMenuActivity menu = openMainMenu();
        assertTrue(menu.findViewById(R.id.resume_button).isEnabled());
        menu.findViewById(R.id.resume_button).performClick();
        CubicsCubeActivity resumed = follow(menu, CubicsCubeActivity.class);
        assertEquals(77, ((MyGLView) resumed.findViewById(R.id.glView)).getRenderer().getyAngle(), 0);
        // A chronometer shows the current time minus its base. A base at least 5000 ms in the past
        // therefore shows that the saved time was restored.
        long shown = SystemClock.elapsedRealtime() - ((android.widget.Chronometer) resumed.findViewById(R.id.chronometer)).getBase();
        assertTrue(shown >= 5000);
    }

    @Test
    public void solvingTheCubeRecordsTheWinAndShowsTheDialog() {
        // With GOD_NUMBER at 0, the test expects one swipe followed by its reverse to leave the
        // cube solved and end the game.
        CubicsCubeSpinManager.GOD_NUMBER = 0;
        MyGLView view = startGame(R.id.story_mode_button);
        CubicsCubeActivity game = (CubicsCubeActivity) view.getContext();
        // Three seconds pass before the first turn, so the recorded win time is at least 3000 ms
        // and the dialog shows 00:03.
        SystemClock.sleep(3000);
        drag(view, 240, 340, 450);
        drag(view, 340, 240, 450);

        assertTrue(!CubicsCubeSpinManager.getSpinManager(app()).isGameInProgress());
        StatisticsManager statistics = StatisticsManager.getStatisticsManager(app());
        HistoryItem win = statistics.getHistoryItems().get(0);
        assertEquals(UserActivityManager.Mode.STORY, win.getMode());
        // The first story game is expected to use size 2 and to be won in 2 turns. Winning it
        // raises the story level to 3.
        assertEquals(2, win.getCubesNumber());
        assertEquals(2, win.getTurns());
        assertTrue(win.getWinTime() >= 3000);
        assertEquals(1, statistics.getTotalFinishedCubes());
        assertEquals(2, statistics.getTotalTurns());
        assertEquals(3, UserActivityManager.getUserActivityManager(app()).getCurrentStoryLevel());

        // The win dialog is looked up by the empty tag, which is the tag it is shown with.
        WinDialog dialog = (WinDialog) game.getFragmentManager().findFragmentByTag("");
        View shown = dialog.getView();
        assertEquals("00:03", ((TextView) shown.findViewById(R.id.win_time_textview)).getText().toString());
        assertEquals("2", ((TextView) shown.findViewById(R.id.win_turns_textview)).getText().toString());
        assertEquals(game.getString(R.string.play_next),
                ((TextView) shown.findViewById(R.id.play_again_button)).getText().toString());

        // Posting the result opens a share dialog whose message carries the same 00:03. idle is
        // called before the dialog is searched for among the platform fragments.
        shown.findViewById(R.id.post_result_button).performClick();
        idle();
        ShareSocialDialog share = null;
        for (android.app.Fragment f : game.getFragmentManager().getFragments()) {
            if (f instanceof ShareSocialDialog) share = (ShareSocialDialog) f;
        }
        assertTrue(((TextView) share.getView().findViewById(R.id.additional_message_textview)).getText()
                .toString().contains("00:03"));

        // Play next is expected to start a new game screen with the next story cube, of size 3,
        // already in progress.
        shown.findViewById(R.id.play_again_button).performClick();
        CubicsCubeActivity next = follow(game, CubicsCubeActivity.class);
        CubicsCubeSpinManager nextCube = ((MyGLView) next.findViewById(R.id.glView)).getRenderer().getSpinManager();
        assertEquals(3, nextCube.getN());
        assertTrue(nextCube.isGameInProgress());
    }

    /** Main menu, New game, the mode's button: the game screen's view with its GL surface made. */
    private static MyGLView startGame(int modeButton) {
        MainMenuActivity menu = openMainMenu();
        menu.findViewById(R.id.new_game_button).performClick();
        GameModesActivity modes = follow(menu, GameModesActivity.class);
        modes.findViewById(modeButton).performClick();
        CubicsCubeActivity game = follow(modes, CubicsCubeActivity.class);
        MyGLView view = (MyGLView) game.findViewById(R.id.glView);
        // Gives the renderer a 480 by 800 surface and draws one frame, so the cube has a size
        // before the test sends any touches.
        view.getRenderer().onSurfaceCreated(null, null);
        view.getRenderer().onSurfaceChanged(null, 480, 800);
        view.getRenderer().onDrawFrame(null);
        return view;
    }

    /** A finger drawn across the view, then frames drawn until the turn it started is over. */
    private static void drag(MyGLView view, float fromX, float toX, float y) {
        // The three events, 10 ms apart, form one gesture along a fixed y, and UP is sent at the
        // point where MOVE ended.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
        CubicsCubeSpinManager spinManager = view.getRenderer().getSpinManager();
        // The excluded index returns to its default once no layer is turning, so frames are drawn
        // until then. The cap of 100 keeps a turn that never ends from looping forever.
        for (int frame = 0; frame < 100 && spinManager.getCurrentExcludedIndex()
                != CubicsCubeSpinManager.getDefaultExcludedIndex(); frame++) {
            view.getRenderer().onDrawFrame(null);
        }
        idle();
    }

    /** A finger's tap at the middle of the view, sent through the window so that what lies over it takes it. */
    private static void tap(View target) {
        // Lets the main looper run 100 ms of posted work before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The touch point is the view's centre in window coordinates: a view at (20, 40) sized 100
        // by 60 gives (70, 70).
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        // Sending the events to the root view rather than the target means whatever view lies on
        // top at that point receives the touch.
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        target.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * The drawer lives in the support fragment manager and is found by its container id, while the
     * dialogs in this file are found in the platform fragment manager.
     */
    private static NavigationDrawerFragment drawer(CubicsCubeActivity game) {
        return (NavigationDrawerFragment) game.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }
}
