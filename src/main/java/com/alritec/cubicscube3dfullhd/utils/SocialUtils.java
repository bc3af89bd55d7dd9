/*
 * Gathers the app's sharing and rating actions together with the Facebook and VK SDK wiring they
 * rely on. Posts to VK, Facebook and Twitter, and the text in the share chooser, all carry the
 * store link from getPLayMarcetAppUrl. An activity forwards its lifecycle calls to the onCreate to
 * onDestroy methods at the end. onCreate creates the shared Facebook helper and initializes VK,
 * onActivityResult hands results to both SDKs, and onDestroy releases the helper. VK login state
 * lives in the token saved under sVKTokenKey and in the VK user id kept by UserActivityManager.
 */
package com.alritec.cubicscube3dfullhd.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.ui.dialogs.ShareSocialDialog;
import com.twitter_sdk.Twitt_Sharing;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCaptchaDialog;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

public class SocialUtils {
    /**
     * Shared-preferences key for the VK token: initVk loads the token from it and
     * onReceiveNewToken saves to it, so the two must match.
     */
    private static String sVKTokenKey = "VK_ACCESS_TOKEN";

    /**
     * Permissions requested every time showVKAuthorizeDialog starts VK authorization.
     */
    private static String[] sVKMyScope = new String[]{
            "friends",
            "wall",
            "photos",
            "nohttps"
    };

    private static final String APP_NAME = "com.alritec.cubicscube3dfullhd";
    /**
     * Holds one helper until the activity that forwards its lifecycle here is destroyed. It is
     * bound to the first activity passed to getFacebookUIHelper after that.
     */
    private static UiLifecycleHelper uiHelper;
    private static Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {

        }
    };

    /**
     * onActivityResult passes this to the Facebook helper, which reports the outcome of a tracked
     * share dialog here; both outcomes are only logged.
     */
    private static FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            Log.d("Facebook", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            Log.d("Facebook", "Success!");
        }

    };

    /**
     * Creates the helper when none is held. Later calls with a different activity still return
     * the helper built for the first activity, until onDestroy drops it.
     */
    public static UiLifecycleHelper getFacebookUIHelper(Activity activity) {
        if (uiHelper == null) {
            uiHelper = new UiLifecycleHelper(activity, callback);

        }
        return uiHelper;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void shareApp(Activity activity, String customTitle) {
        try {

            // Below Honeycomb nothing is shown and the call returns silently, because the dialog
            // is shown through activity.getFragmentManager().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ShareSocialDialog shareSocialDialog = new ShareSocialDialog();
                Bundle data = new Bundle();
                data.putString(ShareSocialDialog.CUSTOM_TITLE, customTitle);
                shareSocialDialog.setArguments(data);
                shareSocialDialog.show(activity.getFragmentManager(), "");

            }


        } catch (Exception e) {
            Log.e("shareApp", e.toString());
        }


    }

    public static void shareApp(Activity activity) {
        // An empty title is passed through to ShareSocialDialog as its CUSTOM_TITLE argument.
        shareApp(activity, "");
    }

    public static void showAllRateApps(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " " + getPLayMarcetAppUrl());
        Intent shareIntent = Intent.createChooser(sharingIntent, context.getString(R.string.app_name));
        // NEW_TASK lets this start from a Context that is not an Activity, which Android otherwise
        // refuses.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntent);
    }

    public static void rateApp(Context context) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.alritec.cubicscube3dfullhd"));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        } catch (Exception e) {
            Log.e("", e.toString());
        }
    }

    public static void initVk(final Context context) {
        VKSdkListener vkSDKListener = new VKSdkListener() {
            @Override
            public void onCaptchaError(VKError captchaError) {
                new VKCaptchaDialog(captchaError).show();
            }

            @Override
            public void onTokenExpired(VKAccessToken expiredToken) {
                // An expired token immediately starts a new authorization with the same scope.
                showVKAuthorizeDialog();

            }

            @Override
            public void onAccessDenied(VKError authorizationError) {
                new AlertDialog.Builder(context)
                        .setMessage(authorizationError.errorMessage)
                        .show();
            }

            @Override
            public void onReceiveNewToken(VKAccessToken newToken) {
                // Saving under sVKTokenKey lets the next initVk restore this session; the user id
                // is stored alongside it for wall posts.
                newToken.saveTokenToSharedPreferences(context, sVKTokenKey);
                UserActivityManager.getUserActivityManager(context).setVkUserId(newToken.userId);


            }

            @Override
            public void onAcceptUserToken(VKAccessToken token) {
                // An id that is already stored is kept; a restored token only fills it in when
                // none is present.
                if (UserActivityManager.getUserActivityManager(context).getVkUserId() == null) {
                    UserActivityManager.getUserActivityManager(context).setVkUserId(token.userId);
                }
            }

        };
        VKSdk.initialize(vkSDKListener,
                context.getString(R.string.vk_app_id),
                VKAccessToken.tokenFromSharedPreferences(context, sVKTokenKey));

    }

    public static void startVKApiCall(final Activity activity, VKRequest vkRequest) {
        try {
            vkRequest.executeWithListener(new VKRequest.VKRequestListener() {
                @Override
                public void onComplete(VKResponse response) {
                    Log.e("", response.json.toString());
                    ActivityUtils.showToastOnCenter(activity, activity.getString(R.string.posted_to_vk_successfully));
                }

                @Override
                public void onError(VKError error) {
                    // Any non-null error is treated as an authorization problem and reopens VK
                    // login, not only for expired tokens.
                    if (error != null) {
                        showVKAuthorizeDialog();
                        Log.e("", error.toString());
                    }

                }

                @Override
                public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
                }

                @Override
                public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                    // Called for each failed attempt before the request gives up; postOnVKWall
                    // allows up to ten.
                    Log.e("", request.toString() + attemptNumber);
                }
            });
        } catch (Exception e) {
            Log.e("vk", e.toString());
        }


    }


    public static void showVKAuthorizeDialog() {
        try {
            VKSdk.authorize(sVKMyScope, true, false);

        } catch (ActivityNotFoundException e) {
            Log.e("vk", e.getMessage());
            VKSdk.authorize(sVKMyScope, true, true);
        }
    }


    public static void postOnVKWall(Activity activity, String message) {
        // This does not wait for login to finish; the post below is still sent with whatever user
        // id is held at that moment.
        if (UserActivityManager.getUserActivityManager(activity).getVkUserId() == null) {
            showVKAuthorizeDialog();
        }

        // owner_id is the stored VK user id, so the post goes to the user's own wall, and the
        // store link follows the message after one space.
        VKRequest request = VKApi.wall().post(VKParameters.from("owner_id", UserActivityManager.getUserActivityManager(activity).getVkUserId(),
                "message", message + " " + getPLayMarcetAppUrl()));
        request.attempts = 10;
        startVKApiCall(activity, request);

    }

    private static String getPLayMarcetAppUrl() {
        // Store web link built from APP_NAME; it is appended to the VK, Twitter and chooser texts
        // and set as the Facebook share link.
        return "https://play.google.com/store/apps/details?id=" + APP_NAME;
    }

    public static void postOnFacebookWall(Activity activity, String finalMessage) {
        try {
            FacebookDialog shareDialog = createShareDialogBuilder(activity, finalMessage).build();
            // Tracking the pending call lets onActivityResult match the dialog's result and hand
            // it to dialogCallback.
            getFacebookUIHelper(activity).trackPendingDialogCall(shareDialog.present());

        } catch (FacebookException e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.facebook.katana"));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(browserIntent);

        }
    }


    private static FacebookDialog.ShareDialogBuilder createShareDialogBuilder(Activity activity, String finalMessage) {
        return new FacebookDialog.ShareDialogBuilder(activity)
                .setName(activity.getString(R.string.i_love_cubics_cube))
                .setDescription(finalMessage)
                .setLink(getPLayMarcetAppUrl());

    }

    public static void postOnTwitter(Activity activity, String finalMessage) {
        // Without a network only a centered toast is shown and nothing is sent.
        if (ActivityUtils.isNetworkAvailable(activity)) {
            Twitt_Sharing twitt = new Twitt_Sharing(activity,
                    activity.getString(R.string.twitter_consumer_key),
                    activity.getString(R.string.twitter_consumer_secret_key));
            // Two spaces separate the message from the store link here, unlike the single space
            // used for VK.
            twitt.shareToTwitter(finalMessage +"  "+ getPLayMarcetAppUrl());
        } else {
            ActivityUtils.showToastOnCenter(activity, activity.getString(R.string.no_network));
        }
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Must run before the other lifecycle forwards so that the helper and the VK listener
        // exist for this activity.
        getFacebookUIHelper(activity).onCreate(savedInstanceState);
        initVk(activity);
    }

    public static void onResume(Activity activity) {
        VKUIHelper.onResume(activity);
        getFacebookUIHelper(activity).onResume();
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        getFacebookUIHelper(activity).onSaveInstanceState(outState);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        VKUIHelper.onActivityResult(requestCode, resultCode, data);
        // Both SDKs see every result; each one acts only on the request codes it started.
        getFacebookUIHelper(activity).onActivityResult(requestCode, resultCode, data, dialogCallback);

    }

    public static void onPause(Activity activity) {
        getFacebookUIHelper(activity).onPause();
    }

    public static void onDestroy(Activity activity) {
        // The helper is fetched and destroyed before the field is cleared; if the order were
        // reversed, a new helper would be created just to be destroyed.
        getFacebookUIHelper(activity).onDestroy();
        uiHelper = null;
        VKUIHelper.onDestroy(activity);
    }


}
