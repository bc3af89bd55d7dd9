/*
 * Opens the share dialog from the main menu and checks where each button sends the shared message,
 * using shadows for started activities, network state, dialogs and toasts, and reflection for
 * static fields. The first test posts to VK, then to Twitter, then cuts the network and expects
 * only a toast. The second recreates the menu first and checks that the Facebook helper follows
 * it, then covers Facebook without its app, the system chooser for other apps and the rate button.
 * Expected texts are a string resource followed by the store address.
 */
package com.alritec.cubicscube3dfullhd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.alritec.cubicscube3dfullhd.utils.SocialUtils;
import com.facebook.UiLifecycleHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the share dialog posts to VK, Facebook, Twitter or other apps; Rate opens the store page. */
public class ShareTest extends AppTest {

    /**
     * Store address that each expected shared text ends with, after one space or, for Twitter,
     * two.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.alritec.cubicscube3dfullhd";

    @Test
    public void shareDialogPostsToVkAndTwitter() throws Exception {
        MainMenuActivity menu = openMainMenu();
        String message = menu.getString(R.string.vk_share_message);
        Dialog share = openShareDialog(menu.findViewById(R.id.share_button));

        share.findViewById(R.id.vk_share_button).performClick();
        // VK posts are kept in a static list on the VK API class, read by reflection; one click
        // must add exactly one entry, whose message key holds the text and the address.
        List<?> posts = wallPosts();
        assertEquals(1, posts.size());
        assertEquals(message + " " + STORE_URL, ((Map<?, ?>) posts.get(0)).get("message"));
        assertEquals(menu.getString(R.string.posted_to_vk_successfully), ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.twitter_share_button).performClick();
        // The tweet text joins message and address with two spaces, unlike the single space of the
        // VK post.
        assertEquals(message + "  " + STORE_URL, tweetText(menu));

        ConnectivityManager network = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tweet button starts nothing and shows a no-network toast
        // instead.
        shadowOf(network).setActiveNetworkInfo(null);
        share.findViewById(R.id.twitter_share_button).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(menu.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookWithoutItsAppOpensStorePageOtherAppsGetChooserAndRateOpensStorePage() throws Exception {
        // After a rotation the Facebook helper serves the menu made anew, not the destroyed one.
        MainMenuActivity menu = recreate(openMainMenu());
        // Reads the Facebook helper's private activity field by reflection, to check that the
        // helper kept in SocialUtils was bound to the recreated menu.
        Field helperActivity = UiLifecycleHelper.class.getDeclaredField("activity");
        helperActivity.setAccessible(true);
        assertSame(menu, helperActivity.get(staticField(SocialUtils.class, "uiHelper")));
        Dialog share = openShareDialog(menu.findViewById(R.id.share_button));

        share.findViewById(R.id.facebook_share_button).performClick();
        // With no Facebook app present, the button opens that app's store page.
        assertEquals("market://details?id=com.facebook.katana", shadowOf(menu).getNextStartedActivity().getDataString());

        share.findViewById(R.id.other_share_button).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its extra, and the share text is read from
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(menu.getString(R.string.share_text) + " " + STORE_URL, send.getStringExtra(Intent.EXTRA_TEXT));

        menu.findViewById(R.id.play_market_comment_button).performClick();
        // The rate intent is recorded on the application rather than on the menu, so it is read
        // from the application's shadow.
        Intent rate = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.alritec.cubicscube3dfullhd", rate.getDataString());
    }

    /**
     * Clicks the share button, runs the looper so the dialog gets shown, and returns the most
     * recently shown dialog.
     */
    private static Dialog openShareDialog(View shareButton) {
        shareButton.performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String tweetText(Activity from) {
        Intent tweet = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The query is cleared to compare the endpoint alone; the text parameter is then returned
        // in decoded form.
        assertEquals("https://twitter.com/intent/tweet", tweet.getData().buildUpon().clearQuery().build().toString());
        return tweet.getData().getQueryParameter("text");
    }

    private static List<?> wallPosts() throws Exception {
        // Loads the VK API class by name and returns its static list of wall posts.
        return (List<?>) staticField(Class.forName("com.vk.sdk.api.VKApi"), "wallPosts");
    }
}
