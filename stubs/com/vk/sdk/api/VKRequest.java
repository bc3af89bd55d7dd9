// A stand-in for the VK SDK's request, a wall post here: made while signed in, the post is kept on
// VKApi's wall and the response holds its number; made while signed out, it fails. No network.
package com.vk.sdk.api;

import com.vk.sdk.VKSdk;

import org.json.JSONObject;

import java.util.Collections;

public class VKRequest {
    public int attempts;
    private final VKParameters parameters;

    public enum VKProgressType {
    }

    public interface VKRequestListener {
        void onComplete(VKResponse response);

        void onError(VKError error);

        void onProgress(VKProgressType progressType, long bytesLoaded, long bytesTotal);

        void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts);
    }

    VKRequest(VKParameters parameters) {
        this.parameters = parameters;
    }

    public void executeWithListener(VKRequestListener listener) {
        if (VKSdk.getAccessToken() == null) {
            listener.onError(new VKError("User authorization failed: not signed in"));
            return;
        }
        VKApi.wallPosts.add(parameters);
        listener.onComplete(new VKResponse(new JSONObject(Collections.singletonMap("response",
                Collections.singletonMap("post_id", VKApi.wallPosts.size())))));
    }
}
