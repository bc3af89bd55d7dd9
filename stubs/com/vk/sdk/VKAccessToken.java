// A stand-in for the VK SDK's access token: it holds the signed-in user's id and keeps it in the
// app's preferences. No network.
package com.vk.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class VKAccessToken {
    private static final String PREFERENCES = "VKAccessToken";

    public String userId;

    VKAccessToken(String userId) {
        this.userId = userId;
    }

    public void saveTokenToSharedPreferences(Context context, String tokenKey) {
        preferences(context).edit().putString(tokenKey, userId).apply();
    }

    public static VKAccessToken tokenFromSharedPreferences(Context context, String tokenKey) {
        String userId = preferences(context).getString(tokenKey, null);
        return userId == null ? null : new VKAccessToken(userId);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
