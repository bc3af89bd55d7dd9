/*
 * Static helpers shared by the app's activities: replacing the current screen, locking phones to
 * portrait, reading theme attributes, network and message popups, and a fallback win dialog. State
 * lives in two static fields. One is an activity reference that callers set and read through the
 * accessors. The other is the single progress dialog, which showLoading replaces and hideLoading
 * dismisses, so at most one is tracked at a time. The win dialog's buttons lead back into
 * startAvtivity, so leaving the dialog always replaces the activity that showed it.
 */
package com.alritec.cubicscube3dfullhd.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.core.controller.CubicsCubeSpinManager;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.ui.CubicsCubeActivity;
import com.alritec.cubicscube3dfullhd.ui.dialogs.CustomAlertDialog;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;

public class ActivityUtils {

    /**
     * Kept for the whole process and only read or written through the two accessors below; nothing
     * else in this class uses it.
     */
    private static Activity default_activity;
    /**
     * Null while no loading dialog is tracked, so hideLoading can be called at any time without a
     * check.
     */
    private static ProgressDialog loadingDialog;

    /**
     * Opens the screen in place of the caller, which is finished.
     */
    public static void startAvtivity(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
        // Finishing after the start takes the caller off the back stack, so Back from the new
        // screen does not return to it.
        activity.finish();
    }

    /**
     * Phones stay in portrait; large screens turn with the device.
     */
    public static void configScreenOrientation(Activity activity) {
        // The mask keeps only the size bits of screenLayout, leaving one of the
        // SCREENLAYOUT_SIZE_* values.
        int screenSize = activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // SMALL (1) and NORMAL (2) are below LARGE (3) and get locked to portrait; LARGE and
        // XLARGE keep whatever orientation was requested before.
        if (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The resource id that the theme themeId gives the attribute attr, 0 when it gives none.
     */
    public static int getAttrResourceId(Context context, int themeId, int attr) {
        // The attribute array has one entry, so its value is read at index 0.
        TypedArray a = context.obtainStyledAttributes(themeId, new int[]{attr});
        int id = a.getResourceId(0, 0);
        a.recycle();
        return id;
    }

    /**
     * The colours that the context's theme gives the attribute attr.
     */
    public static ColorStateList getColorOfAttr(int attr, Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        ColorStateList colors = a.getColorStateList(0);
        a.recycle();
        return colors;
    }

    public static void setDefault_activity(Activity activity) {
        default_activity = activity;
    }

    public static Activity getDefault_activity() {
        return default_activity;
    }

    public static void showLoading(Context context, String message) {
        // Dismissing any earlier dialog first keeps a second call from leaving one on screen that
        // no field refers to any more.
        hideLoading();
        // No title, and indeterminate, so it shows a spinner rather than a progress amount.
        loadingDialog = ProgressDialog.show(context, null, message, true);
    }

    public static void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which yields false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showAlertDialog(Activity activity, String message) {
        CustomAlertDialog dialog = new CustomAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putString(CustomAlertDialog.MESSAGE, message);
        dialog.setArguments(bundle);
        // The message travels in the fragment's arguments rather than a field, so the dialog still
        // has it if it is recreated.
        dialog.show(activity.getFragmentManager(), "");
    }

    public static void showToastOnCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The win result in a plain Dialog with WinDialog's layout and buttons, for when WinDialog
     * cannot be used.
     */
    public static void showWinDialogForApi8(final Activity activity, long elapsedMillis, Integer turns) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.win_dialog);
        String time = TimeUtils.formatLongToTime(elapsedMillis);
        // Shared text: the localized prefix, two spaces, the formatted time, then the localized
        // turns label and the count.
        final String result = activity.getString(R.string.my_result_is) + "  " + time + " "
                + activity.getString(R.string.turns) + ": " + turns;
        ((TextView) dialog.findViewById(R.id.win_time_textview)).setText(time);
        ((TextView) dialog.findViewById(R.id.win_turns_textview)).setText(turns.toString());
        // In story mode the play button is only relabelled; its click does the same thing in every
        // mode.
        boolean isStory = UserActivityManager.getUserActivityManager(activity).getMode()
                .equals(UserActivityManager.Mode.STORY);
        Button playButton = (Button) dialog.findViewById(R.id.play_again_button);
        playButton.setText(isStory ? R.string.play_next : R.string.play_again);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The spin manager is rebuilt and marked as in progress before the game screen
                // starts, so that screen opens on a new game.
                CubicsCubeSpinManager.reCreate();
                CubicsCubeSpinManager.getSpinManager(activity.getApplicationContext()).setGameInProgress(true);
                startAvtivity(activity, CubicsCubeActivity.class);
            }
        });
        dialog.findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtils.playSound(activity, R.raw.click_sound);
                dialog.dismiss();
                startAvtivity(activity, MainMenuActivity.class);
            }
        });
        dialog.findViewById(R.id.post_result_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtils.playSound(activity, R.raw.click_sound);
                // Sharing does not dismiss the dialog, so the player can still choose play or menu
                // afterwards.
                SocialUtils.shareApp(activity, result);
            }
        });
        // Back cannot close it, so the only ways out are the play and menu buttons, both of which
        // replace the activity.
        dialog.setCancelable(false);
        dialog.show();
    }
}
