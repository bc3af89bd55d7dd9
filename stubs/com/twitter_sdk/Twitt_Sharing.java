// A stand-in for a Twitter sharing helper: it hands the text to Twitter's web share page with a
// view intent, so no keys are needed and this code itself uses no network.
package com.twitter_sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Twitt_Sharing {
    private static final String TWEET_URL = "https://twitter.com/intent/tweet?text=";
    private final Activity activity;

    public Twitt_Sharing(Activity activity, String consumerKey, String consumerSecret) {
        this.activity = activity;
    }

    public void shareToTwitter(String text) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TWEET_URL + Uri.encode(text))));
    }
}
