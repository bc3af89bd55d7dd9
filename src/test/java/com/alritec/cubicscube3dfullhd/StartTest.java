/*
 * Starts the launcher activity and waits for it to start the next screen, then checks that its
 * logo has faded and that it is finishing. The main menu it started is then opened, its visible
 * texts are gathered by a recursive walk of the view tree and printed, and the texts of its four
 * main buttons must be among them.
 */
package com.alritec.cubicscube3dfullhd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritec.cubicscube3dfullhd.ui.menues.LoadingActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1, and the README's start command: the launcher fades its logo and opens the main menu,
 * whose visible buttons are printed.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherFadesLogoAndOpensMainMenu() throws Exception {
        // setup takes the activity through create, start, resume and becoming visible.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        View logo = loading.findViewById(R.id.loading_screen);
        // The wait is bounded at ten seconds of wall time; each pass sleeps 50 ms and runs the
        // looper, so work posted with a delay on the main thread can run.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(loading).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        // One more looper pass runs any work posted together with starting the menu.
        idle();
        // The check asks only for alpha under half rather than zero, so it holds before the fade
        // has fully ended.
        assertTrue("the logo fades", logo.getAlpha() < 0.5f);
        assertTrue(loading.isFinishing());

        MainMenuActivity menu = follow(loading, MainMenuActivity.class);
        List<String> shown = new ArrayList<String>();
        collectTexts(menu.getWindow().getDecorView(), shown);
        System.out.println("Main menu shows: " + shown);
        assertTrue(shown.containsAll(java.util.Arrays.asList(
                text(menu.getWindow().getDecorView(), R.id.new_game_button),
                text(menu.getWindow().getDecorView(), R.id.settings_button),
                text(menu.getWindow().getDecorView(), R.id.results_button),
                text(menu.getWindow().getDecorView(), R.id.treasureButton))));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.new_game_button).getVisibility());
    }

    /**
     * Depth-first walk that skips a view which is not visible together with everything under it,
     * and adds the non-empty text of each TextView, buttons included.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
