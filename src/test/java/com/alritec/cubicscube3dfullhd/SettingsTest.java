/*
 * Exercises the settings screen reached from the main menu: the music, sound and difficulty
 * seekbars, the theme radio buttons and the cube colour radio buttons. Each change is checked in
 * the singleton user manager, along with its side effects: the background sound service being
 * stopped and started, a running game being ended, a toast, and the screen being started again. A
 * theme or colour click starts a new settings activity, so the test follows that intent and
 * carries on with the new instance.
 */
package com.alritec.cubicscube3dfullhd;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.View;

import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasurePricesKeeper;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.music.BackgroundSoundService;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the settings of volumes, cube size, theme and cube colours. */
public class SettingsTest extends AppTest {

    @Test
    public void volumesAndCubeSizeAreKeptAndTheSizeEndsTheRunningGame() {
        SettingsActivity settings = openSettings();
        UserActivityManager user = UserActivityManager.getUserActivityManager(app());
        // Drains the service stop and start records left by opening the menu and the settings
        // screen, so the polls below return only what the music seekbar change causes.
        while (shadowOf(app()).getNextStoppedService() != null) { }
        while (shadowOf(app()).getNextStartedService() != null) { }

        ((SeekBar) settings.findViewById(R.id.music_seekbar)).setProgress(20);
        assertEquals(20, user.getMusic_value());
        // A music volume change stops the background sound service and starts it again.
        assertEquals(BackgroundSoundService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(BackgroundSoundService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        ((SeekBar) settings.findViewById(R.id.sound_seekbar)).setProgress(70);
        assertEquals(70, user.getSound_value());

        // A game counts as in progress before the size changes, so the false at the end shows that
        // the change ended it.
        assertTrue(CubicsCubeSpinManager.getSpinManager(app()).isGameInProgress());
        ((SeekBar) settings.findViewById(R.id.difficulty_seekbar)).setProgress(3);
        // Progress 3 is stored as a cube number of 5, and the label beside the seekbar shows the
        // same number.
        assertEquals(5, user.getCurrentCompetitionLearningCubesNumber());
        assertEquals("5", ((TextView) settings.findViewById(R.id.difficulty_textview)).getText().toString());
        assertFalse(CubicsCubeSpinManager.getSpinManager(app()).isGameInProgress());
    }

    @Test
    public void themesFreeAndBoughtAndCubeColoursReloadTheScreen() {
        // The Mars theme is marked as bought before the screen opens, so its radio button is shown
        // while the unbought bullet theme stays hidden.
        TreasureManger.getTreasureManager(app()).markItemAsBuyed(TreasurePricesKeeper.ITEM_MARS_CUBE);
        SettingsActivity settings = openSettings();
        assertTrue(((RadioButton) settings.findViewById(R.id.paper_cube_radioButton)).isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.mars_cube_radioButton).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.bullet_cube_radioButton).getVisibility());

        settings.findViewById(R.id.night_theme_radioButton).performClick();
        assertEquals(R.style.AppTheme_night, UserActivityManager.getUserActivityManager(app()).getCurrentTheme());
        // Choosing a theme starts the settings screen anew; follow returns that new instance,
        // which must show the chosen theme checked.
        SettingsActivity reloaded = follow(settings, SettingsActivity.class);
        assertTrue(((RadioButton) reloaded.findViewById(R.id.night_theme_radioButton)).isChecked());
        reloaded.findViewById(R.id.mars_cube_radioButton).performClick();
        assertEquals(R.style.AppTheme_marsCube, UserActivityManager.getUserActivityManager(app()).getCurrentTheme());
        reloaded = follow(reloaded, SettingsActivity.class);
        assertTrue(((RadioButton) reloaded.findViewById(R.id.mars_cube_radioButton)).isChecked());

        reloaded.findViewById(R.id.bright_cube_colors_radioButton).performClick();
        assertArrayEquals(UserActivityManager.brightCubeColors,
                UserActivityManager.getUserActivityManager(app()).getCurrentCubeColors());
        // The toast appears for this colour change; the second change below is made with no game
        // in progress and shows none.
        assertEquals(reloaded.getString(R.string.cube_color_change_message), ShadowToast.getTextOfLatestToast());
        reloaded = follow(reloaded, SettingsActivity.class);
        // The toast record is cleared and the game marked not in progress, so the null below shows
        // that no toast is given when no game is running.
        ShadowToast.reset();
        CubicsCubeSpinManager.getSpinManager(app()).setGameInProgress(false);
        reloaded.findViewById(R.id.speed_cube_colors_radioButton).performClick();
        assertTrue(Arrays.equals(UserActivityManager.speedCubeColors,
                UserActivityManager.getUserActivityManager(app()).getCurrentCubeColors()));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Back leaves for the main menu by starting it, which the shadow records as the next
        // started activity.
        reloaded.onBackPressed();
        assertEquals(MainMenuActivity.class.getName(), shadowOf(reloaded).getNextStartedActivity().getComponent().getClassName());
    }

    private static SettingsActivity openSettings() {
        MainMenuActivity menu = openMainMenu();
        menu.findViewById(R.id.settings_button).performClick();
        return follow(menu, SettingsActivity.class);
    }
}
