// A stand-in for the VK API: it plays the server's wall in memory for this process. No network.
package com.vk.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class VKApi {
    static final List<VKParameters> wallPosts = new ArrayList<VKParameters>();

    public static Wall wall() {
        return new Wall();
    }

    public static class Wall {
        public VKRequest post(VKParameters parameters) {
            return new VKRequest(parameters);
        }
    }
}
