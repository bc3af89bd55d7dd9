/*
 * Checks music and sound volumes with Robolectric's MediaPlayer shadow. Before each test the raw
 * sounds are registered as playable media, and every player created is collected in order. Start
 * requests for BackgroundSoundService are picked from the started services and run by hand with a
 * ServiceController, because Robolectric only records them. lastPlayer finds the newest player for
 * a sound, whose volume, looping and state are then checked.
 */
package com.alritec.cubicscube3dfullhd;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;

import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.music.BackgroundSoundService;
import com.alritec.cubicscube3dfullhd.ui.CubicsCubeActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: music and sounds play at their volumes; the game drawer's music control changes the music's volume. */
public class MusicTest extends AppTest {

    /**
     * Every MediaPlayer created during a test, in the order of creation, filled by the create
     * listener.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    /** The placeholder sounds become playable media, so MediaPlayer.create answers a player. */
    @Before
    public void playableSounds() {
        for (int id : new int[]{R.raw.background_music, R.raw.click_sound}) {
            // Each raw id's android.resource URI is given a duration of 1000 ms and no preparation
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void drawerMusicControlRestartsMusicAtNewVolume() {
        CubicsCubeActivity game = start(CubicsCubeActivity.class, null);
        ShadowApplication system = shadowOf(app());
        Intent music = startedMusic(system);
        assertNotNull(music);
        runMusic(music);
        MediaPlayer player = lastPlayer(R.raw.background_music);
        // At the default music value the music is expected to play at volume 0.5 and to loop.
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 1e-6);
        assertTrue(player.isLooping());
        assertTrue(player.isPlaying());

        ((SeekBar) game.findViewById(R.id.drawer_music_seekbar)).setProgress(30);
        // Moving the drawer seek bar to 30 stores 30 and restarts the service with the same
        // intent. The new player plays at 30 / 100 = 0.3 on both channels.
        assertEquals(30, UserActivityManager.getUserActivityManager(game).getMusic_value());
        assertEquals(music, system.getNextStoppedService());
        assertEquals(music, startedMusic(system));
        runMusic(music);
        MediaPlayer restarted = lastPlayer(R.raw.background_music);
        assertEquals(0.3f, shadowOf(restarted).getLeftVolume(), 1e-6);
        assertEquals(0.3f, shadowOf(restarted).getRightVolume(), 1e-6);
    }

    @Test
    public void soundsPlayAtSoundVolumeAndMusicStopsWithItsService() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        ((SeekBar) settings.findViewById(R.id.sound_seekbar)).setProgress(40);
        // Leaving settings plays the click at the new sound value, 40 / 100 = 0.4.
        settings.onBackPressed();
        MediaPlayer click = lastPlayer(R.raw.click_sound);
        assertEquals(0.4f, shadowOf(click).getLeftVolume(), 1e-6);
        assertTrue(click.isPlaying());
        // After one second the 1000 ms click has ended, and its player is expected to be released
        // into the END state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());

        ServiceController<BackgroundSoundService> service = runMusic(startedMusic(shadowOf(app())));
        MediaPlayer player = lastPlayer(R.raw.background_music);
        // Destroying the service is expected to release the music player.
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** The music start request among those the screens made since the last look, if any. */
    private static Intent startedMusic(ShadowApplication system) {
        Intent music = null;
        // Drains the whole queue and keeps the last music request, so the next call sees only
        // requests made after this one.
        for (Intent next; (next = system.getNextStartedService()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(BackgroundSoundService.class.getName())) {
                music = next;
            }
        }
        return music;
    }

    /** Runs the music service for a start request, as the system does. */
    private static ServiceController<BackgroundSoundService> runMusic(Intent start) {
        // startCommand(0, 1) passes no flags and start id 1 to onStartCommand.
        return Robolectric.buildService(BackgroundSoundService.class, start).create().startCommand(0, 1);
    }

    private MediaPlayer lastPlayer(int sound) {
        // Searches from the end, so the newest player for that resource is the one returned.
        for (int i = players.size() - 1; i >= 0; i--) {
            if (shadowOf(players.get(i)).getSourceResId() == sound) {
                return players.get(i);
            }
        }
        throw new AssertionError("no player for " + sound);
    }
}
