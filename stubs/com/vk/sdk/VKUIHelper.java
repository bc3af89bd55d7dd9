// A stand-in for the VK SDK's activity helper. The VK stand-in signs in without a screen of its
// own, so it has no activity to follow and no result to take. No network.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public class VKUIHelper {
    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
