/*
 * Shows a splash screen for about two seconds while fading it out, then opens MainMenuActivity and
 * closes itself. A background thread counts time in fixed sleeps and, once 30% of the display time
 * has passed, posts alpha decrements to the UI thread. The menu is launched from a finally block,
 * so it opens even if the thread is interrupted.
 */
package com.alritec.cubicscube3dfullhd.ui.menues;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alritec.cubicscube3dfullhd.R;

public class LoadingActivity extends Activity {

    // Set the pause time for an animation trasaction
    public static final int TIME_STEP = 35;

    // Set Splash display timer
    public static final int SHOW_LOGO_TIME = 2000;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Request the action bar window feature
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getActionBar() != null) {
                getActionBar().hide();
            }
        } catch (Exception e) {
            Log.e(this.getClass().getName(), e.toString());
        }
        //setting layout of activity
        setContentView(R.layout.activity_loading);

        final LinearLayout loadingScreen = (LinearLayout) findViewById(R.id.loading_screen);

        // Thread for displaying the SplashScreen
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int wait = 0;
                    while (true) {

                        if (wait >= SHOW_LOGO_TIME) {
                            break;
                        } else {
                            sleep(TIME_STEP);

                            wait += TIME_STEP;

                            // Apply fade out once 30% of the display time has passed
                            if (wait > SHOW_LOGO_TIME * 0.3) {
                                // View properties may only be changed on the UI thread, so each
                                // alpha step is posted there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            float alp = loadingScreen.getAlpha() - 0.025f;
                                            // Skips the step that would push alpha below zero.
                                            if (alp >= 0) {
                                                loadingScreen.setAlpha(alp);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // Interrupted: go to the main menu right away
                } finally {

                    // Reached after both a normal end and an interruption; finish removes the
                    // splash so back cannot return to it.
                    Intent i = new Intent(LoadingActivity.this, MainMenuActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        };
        splashThread.start();
    }
}
