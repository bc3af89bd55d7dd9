// A stand-in for the VK SDK's sign-in: authorizing signs the local user in at once, and a saved
// token is accepted as it is. No network.
package com.vk.sdk;

public class VKSdk {
    private static final String LOCAL_USER_ID = "1";
    private static VKSdkListener listener;
    private static VKAccessToken accessToken;

    public static void initialize(VKSdkListener sdkListener, String appId, VKAccessToken token) {
        listener = sdkListener;
        accessToken = token;
        if (token != null) {
            listener.onAcceptUserToken(token);
        }
    }

    public static void authorize(String[] scope, boolean revokeAccess, boolean forceOAuth) {
        accessToken = new VKAccessToken(LOCAL_USER_ID);
        listener.onReceiveNewToken(accessToken);
    }

    public static VKAccessToken getAccessToken() {
        return accessToken;
    }
}
