/*
 * Holds the player's settings and progress in one shared instance: mode, story level, cube count,
 * theme, cube colors, music and sound values, scale factor, rate-dialog timing and a VK user id.
 * The instance is loaded once through FilesUtility under the class name, or created with defaults,
 * and save() writes it back under the same key. The static context is taken from the first caller
 * and used by save() and the rate-dialog check. As a SpinManagerListener, it advances the story
 * level when a cube is completed in STORY mode.
 */
package com.alritec.cubicscube3dfullhd.controller;

import android.content.Context;
import android.content.Intent;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.core.controller.SpinManagerListener;
import com.alritec.cubicscube3dfullhd.music.BackgroundSoundService;
import com.alritec.cubicscube3dfullhd.utils.FilesUtility;
import com.alritec.cubicscube3dfullhd.utils.TimeUtils;

import java.io.Serializable;

public class UserActivityManager implements SpinManagerListener, Serializable {

    public static final float MAX_SCALE_FACTOR = 1.5f;
    public static final float MIN_SCALE_FACTOR = 0.3f;
    public static final int DEFAULT_CUBES_NUMBER = 3;
    public static final int START_STORY_LEVEL = 2;
    /**
     * Each palette holds seven hex RGB strings without a leading '#', and each ends with black.
     */
    public static final String[] speedCubeColors = new String[]{"9a1b26", "e14701", "f2d900", "ffffff", "024f2d", "183bb9", "000000"};
    public static final String[] brightCubeColors = new String[]{"ff0000", "00ff00", "0000ff", "ffff00", "ff00ff", "00ffff", "000000"};
    public static final String[] previewCubeColors = new String[]{"F8ABB1", "E17B4C", "f2d900", "ffffff", "42F8A9", "97ACFA", "000000"};

    private static UserActivityManager manager;
    private static Context context;
    private static Intent backgroundSoundService;
    private int music_value = 50;
    private int sound_value = 50;
    private long lastShowRateDialodDateInMillis;
    /**
     * The rate dialog may reappear only after this many milliseconds, one day by default.
     */
    private long showRateDialogPeriod = TimeUtils.MILLIS_IN_DAY;
    private String vkUserId;

    /**
     * Changed in steps of 0.1 and kept within MIN_SCALE_FACTOR and MAX_SCALE_FACTOR.
     */
    private float additionalScaleFactor = 0.9f;

    /**
     * The context is stored only on the first non-null call, and later contexts are ignored. The
     * saved instance is loaded only once, and a null load result falls back to a fresh instance
     * with default values.
     */
    public static UserActivityManager getUserActivityManager(Context aContext) {

        if (context == null)
            context = aContext;

        if (manager == null) {
            manager = (UserActivityManager) FilesUtility.load(UserActivityManager.class.getName(), context);
            if (manager == null)
                manager = new UserActivityManager();
        }
        return manager;
    }

    public enum Mode {COMPETITION, LERNING, STORY}
    private Mode mode = Mode.LERNING;

    /**
     * Starts at START_STORY_LEVEL (2) and only ever increases, with no upper limit here.
     */
    private int currentStoryLevel = START_STORY_LEVEL;
    public int getCurrentStoryLevel(){
        return currentStoryLevel;
    }
    public void increaseCurrentStoryLevel(){
        currentStoryLevel++;
    }

    private int currentCompetitionLearningCubesNumber = DEFAULT_CUBES_NUMBER;

    private Integer currentTheme = R.style.AppTheme_paperCube;
    /**
     * The setter stores the caller's array reference, so later edits to that array change the
     * active colors.
     */
    private String[] currentCubeColors = speedCubeColors;
    public String[] getCurrentCubeColors() {
        return currentCubeColors;
    }

    /**
     * The menu spin manager is rebuilt so the scene is redrawn with the new colors.
     */
    public void setCurrentCubeColors(String[] currentCubeColors) {
        this.currentCubeColors = currentCubeColors;
        //Reset scene
        CubicsCubeSpinManager.recreateMenuSpinManager();
    }

    public int getCurrentCompetitionLearningCubesNumber() {
        return currentCompetitionLearningCubesNumber;
    }

    public void setCurrentCompetitionLearningCubesNumber(int currentCompetitionLearningCubesNumber) {
        this.currentCompetitionLearningCubesNumber = currentCompetitionLearningCubesNumber;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }



    @Override
    public void cubicsCubeCompleted() {

        // COMPETITION has no case, so it falls through with no change, and only STORY advances a
        // level.
        switch (mode) { //Do post-completion increasings for each mode
            case LERNING:
                //nothing
                break;
            case STORY:
                increaseCurrentStoryLevel();
                break;
        }
    }

    @Override
    public void facetRotated() {

    }

    /**
     * The Intent is built once with the first context given, and later ctx arguments are ignored.
     */
    public static Intent getBackgroundSoundService(Context ctx) {
        if(backgroundSoundService==null)
            backgroundSoundService = new Intent(ctx, BackgroundSoundService.class);
        return backgroundSoundService;
    }

    public int getMusic_value()
    {
        return music_value;
    }

    public void setMusic_value(int music_value) {
        this.music_value = music_value;
    }

    public int getSound_value() {
        return sound_value;
    }

    public void setSound_value(int sound_value) {
        this.sound_value = sound_value;
    }

    /**
     * Does nothing until getUserActivityManager has stored a non-null context.
     */
    public void save() {
        if(context!=null)
        FilesUtility.save(UserActivityManager.class.getName(), this, context);
    }

    public int getCurrentTheme() {
        return currentTheme;
    }

    public void setCurrentTheme(int currentTheme) {
        this.currentTheme = currentTheme;
    }

    /**
     * For example, with two hours played and the dialog last shown 25 hours ago, both tests pass;
     * at 23 hours the second test fails.
     */
    public boolean isShouldShowRateDialog(){
        // Needs more than an hour of total play and more than a day since rateDialogShown. The
        // last-shown time starts at 0, so at first only the play time matters.
        return (StatisticsManager.getStatisticsManager(context).getTotalTimeInGame()>TimeUtils.MILLIS_IN_HOUR)&&
                ((System.currentTimeMillis()-lastShowRateDialodDateInMillis)>showRateDialogPeriod);
    }

    /**
     * Setting the time to now restarts the one-day wait before the dialog can show again.
     */
    public void rateDialogShown(){
        lastShowRateDialodDateInMillis = System.currentTimeMillis();
    }

    public String getVkUserId() {
        return vkUserId;
    }

    public void setVkUserId(String vkUserId) {
        this.vkUserId = vkUserId;
    }

    public float getAdditionalScaleFactor() {
        return additionalScaleFactor;
    }
    /**
     * Starting from the 0.9 default, six calls reach about 1.5, and further calls are clamped to
     * MAX_SCALE_FACTOR.
     */
    public void increaseAdditionalScaleFactor() {
        additionalScaleFactor+=0.1f;
        if(additionalScaleFactor>MAX_SCALE_FACTOR)
            additionalScaleFactor = MAX_SCALE_FACTOR;
    }
    /**
     * Starting from 0.9, six calls reach about 0.3, and any lower result is clamped to
     * MIN_SCALE_FACTOR.
     */
    public void decreaseAdditionalScaleFactor() {
        additionalScaleFactor-=0.1f;
        if(additionalScaleFactor<MIN_SCALE_FACTOR)
            additionalScaleFactor = MIN_SCALE_FACTOR;
    }
}
