/*
 * Drives the results screen through the main menu and checks what it shows from statistics
 * recorded beforehand, and what its two Play Games buttons do. The first test records a
 * competition win and a story win through the singleton user and statistics managers, then reads
 * the screen's text views, the visibility of each size's container and the history list. The
 * second clicks both buttons while signed in and expects activities started for a result with the
 * games intents. It then signs out from the menu, opens a fresh results screen and expects an
 * alert dialog for each button instead.
 */
package com.alritec.cubicscube3dfullhd;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alritec.cubicscube3dfullhd.controller.StatisticsManager;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.ui.dialogs.CustomAlertDialog;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.ResultsActivity;
import com.alritec.cubicscube3dfullhd.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the results screen and its Play Games buttons. */
public class ResultsTest extends AppTest {

    @Test
    public void showsBestResultsTotalsStoryAndHistory() {
        // The mode and cube number must be set before each update, because a win is filed under
        // the mode and size current at that moment; here the competition win becomes the 3x3
        // record shown below.
        UserActivityManager user = UserActivityManager.getUserActivityManager(app());
        user.setMode(UserActivityManager.Mode.COMPETITION);
        user.setCurrentCompetitionLearningCubesNumber(3);
        StatisticsManager statistics = StatisticsManager.getStatisticsManager(app());
        statistics.updateWinStatistics(TimeUtils.getMinutes(2), 30);
        statistics.updateCommonStatistics(TimeUtils.getMinutes(2), 30);
        // Switching to story mode before the second win keeps it off the 3x3 competition record,
        // which stays at two minutes and 30 turns; it still adds a second history entry, which the
        // list check counts.
        user.setMode(UserActivityManager.Mode.STORY);
        statistics.updateWinStatistics(TimeUtils.getSeconds(40), 9);
        statistics.updateCommonStatistics(TimeUtils.getSeconds(40), 9);

        ResultsActivity results = openResults();
        assertEquals("02:00", text(results, R.id.time3x3_textview));
        assertEquals("30", text(results, R.id.turns3x3_textview));
        assertEquals(View.VISIBLE, results.findViewById(R.id.contaigner3x3).getVisibility());
        // Only the 3x3 container shows, since no other size has a competition record.
        for (int hidden : new int[]{R.id.contaigner2x2, R.id.contaigner4x4, R.id.contaigner5x5}) {
            assertEquals(View.GONE, results.findViewById(hidden).getVisibility());
        }
        // Totals are compared with the formatter's output for the manager's own values rather than
        // with fixed strings.
        long inGame = statistics.getTotalTimeInGame();
        assertEquals(TimeUtils.formatLongToTime(inGame), text(results, R.id.total_time_textview));
        assertEquals(String.valueOf(statistics.getTotalTurns()), text(results, R.id.total_turns_textview));
        assertEquals("2", text(results, R.id.story_progress_textview));
        assertEquals(2, ((ListView) results.findViewById(R.id.history_listView)).getAdapter().getCount());
    }

    @Test
    public void playGamesScreensWhenSignedInAndAnAlertWhenNot() {
        ResultsActivity results = openResults();
        results.findViewById(R.id.achievements_button).performClick();
        // The click starts an activity for a result, and the shadow hands back that intent so its
        // action can be checked.
        ShadowActivity.IntentForResult shown = shadowOf(results).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
        results.findViewById(R.id.leaderboards_button).performClick();
        shown = shadowOf(results).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shown.intent.getAction());

        // Signing out happens on the main menu, and a new results screen is opened afterwards so
        // its buttons see the signed-out state.
        MainMenuActivity menu = openMainMenu();
        menu.findViewById(R.id.sign_out_button).performClick();
        results = openResults();
        results.findViewById(R.id.leaderboards_button).performClick();
        // The alert is shown through the fragment manager, so the main looper must run before the
        // dialog's view can be read.
        idle();
        assertEquals(results.getString(R.string.leaderboards_not_available), alert(results));
        results.findViewById(R.id.achievements_button).performClick();
        idle();
        assertEquals(results.getString(R.string.achievements_not_available), alert(results));
    }

    /**
     * Scans every fragment of the activity and keeps the message of the last CustomAlertDialog
     * found; the not-null check fails the test here when no alert was shown.
     */
    private static String alert(ResultsActivity results) {
        String message = null;
        for (Fragment fragment : results.getFragmentManager().getFragments()) {
            if (fragment instanceof CustomAlertDialog) {
                message = text(fragment.getView(), R.id.dialog_message);
            }
        }
        assertNotNull(message);
        return message;
    }

    /**
     * Opens the screen as a user would, by clicking the menu's results button and following the
     * intent that click started.
     */
    private static ResultsActivity openResults() {
        MainMenuActivity menu = openMainMenu();
        menu.findViewById(R.id.results_button).performClick();
        return follow(menu, ResultsActivity.class);
    }

    private static String text(ResultsActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
