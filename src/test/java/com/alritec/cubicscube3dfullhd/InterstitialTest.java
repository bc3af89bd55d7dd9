/*
 * Opens SplashScreenActivity directly with the night theme set and checks the interstitial. Its
 * text must be one of five thought strings. A preview dialog offers a theme from the shop's list
 * while the cube uses the preview colours. Either answer brings back the speed-cube colours; Yes
 * is expected to lead to TreasureActivity and No to MainMenuActivity.
 */
package com.alritec.cubicscube3dfullhd;

import android.app.Dialog;
import android.widget.TextView;

import com.alritec.cubicscube3dfullhd.ads.SplashScreenActivity;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasurePricesKeeper;
import com.alritec.cubicscube3dfullhd.core.preview.PreviewGLRenderer;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.TreasureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 11: the interstitial shows a thought and offers a random theme; Yes opens the shop, No the main menu. */
public class InterstitialTest extends AppTest {

    @Test
    public void showsThoughtAndThemePreviewAndYesOpensShop() throws Exception {
        SplashScreenActivity splash = openInterstitial();
        List<String> thoughts = new ArrayList<String>();
        for (int id : new int[]{R.string.thought1, R.string.thoight2, R.string.thought3, R.string.thought4, R.string.thought5}) {
            thoughts.add(splash.getString(id));
        }
        // The shown text must equal one of the five strings and doubles as the failure message.
        String shown = ((TextView) splash.findViewById(R.id.clever_thought_textview)).getText().toString();
        assertTrue(shown, thoughts.contains(shown));

        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The offered theme, read from the static themeId of PreviewGLRenderer, must be one of the
        // themes the shop sells.
        assertTrue(themeStyles(splash).contains(PreviewGLRenderer.themeId));
        // The preview cube is drawn in the preview colours while the offer stands.
        assertSame(UserActivityManager.previewCubeColors, colours(splash));

        // Answering closes the dialog and puts speedCubeColors back. These are compared by
        // content, while the preview colours above are compared by identity.
        preview.findViewById(R.id.yes_preview_button).performClick();
        idle();
        assertFalse(preview.isShowing());
        assertArrayEquals(UserActivityManager.speedCubeColors, colours(splash));
        follow(splash, TreasureActivity.class);
    }

    @Test
    public void noGoesOnToMainMenu() {
        SplashScreenActivity splash = openInterstitial();
        ShadowDialog.getLatestDialog().findViewById(R.id.no_preview_button).performClick();
        idle();
        assertArrayEquals(UserActivityManager.speedCubeColors, colours(splash));
        follow(splash, MainMenuActivity.class);
    }

    /** As the game's Back opens it (CubicsCubeActivity.displayInterstitial), in a free theme that the shop does not sell. */
    private static SplashScreenActivity openInterstitial() {
        UserActivityManager.getUserActivityManager(app()).setCurrentTheme(R.style.AppTheme_night);
        return start(SplashScreenActivity.class, null);
    }

    private static String[] colours(SplashScreenActivity splash) {
        return UserActivityManager.getUserActivityManager(splash).getCurrentCubeColors();
    }

    private static List<Integer> themeStyles(SplashScreenActivity splash) throws Exception {
        TreasurePricesKeeper prices = TreasurePricesKeeper.getTreasurePricesKeeper(splash);
        List<Integer> styles = new ArrayList<Integer>();
        // Every public field whose name starts with ITEM_ is read as a static string key and
        // mapped to the theme id of the item it names.
        for (Field item : TreasurePricesKeeper.class.getFields()) {
            if (item.getName().startsWith("ITEM_")) {
                styles.add(prices.getThemeToBuy((String) item.get(null)).getThemeId());
            }
        }
        // Exactly 20 keys are expected, so adding or removing a shop item fails this helper until
        // the count is changed.
        assertEquals(20, styles.size());
        return styles;
    }
}
