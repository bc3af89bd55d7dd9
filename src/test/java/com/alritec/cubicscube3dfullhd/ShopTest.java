/*
 * Plays a competition game to a win, returns to the main menu and opens the shop, then checks what
 * it shows and sells. Coins come from the win, from the achievements it unlocks and from points
 * credited through Tapjoy, which the shop fetches when a video or offer button is clicked. The
 * themes page opens a buy dialog with a 3D preview, spends coins on a purchase and refuses when
 * too few remain. A third test makes the page fragments' views anew and recreates the shop with
 * the buy dialog open, checking that both still work.
 */
package com.alritec.cubicscube3dfullhd;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;
import com.alritec.cubicscube3dfullhd.core.preview.PreviewGLRenderer;
import com.alritec.cubicscube3dfullhd.core.preview.PreviewGLView;
import com.alritec.cubicscube3dfullhd.ui.CubicsCubeActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.GameModesActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.MainMenuActivity;
import com.alritec.cubicscube3dfullhd.ui.menues.TreasureActivity;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9: the shop's coins, its achievements page, Tapjoy refreshes, its themes page and buying. */
public class ShopTest extends AppTest {

    @Test
    public void coinsFromWinAchievementsAndTapjoyShowInShop() {
        TreasureActivity shop = winThenOpenShop();
        // A 3x3 win (15) and the achievements it unlocks: 3x3 completed (10) and the win times
        // under 2 hours to 1 minute (5 + 15 + 20 + 30 + 40 + 50 + 60).
        assertEquals("245", coins(shop));
        View page = shop.findViewById(R.id.treasure_achievements_container);
        // Each 3x3 win is worth 15 and each 5x5 win 25; the one 3x3 win gives 15 points, and 5x5,
        // never played, has 0.
        assertEquals("15", text(page, R.id.cube3x3perCubetextView));
        assertEquals("15", text(page, R.id.cube3x3points_textView));
        assertEquals("25", text(page, R.id.cube5x5perCubetextView));
        assertEquals("0", text(page, R.id.cube5x5points_textView));
        ListView list = (ListView) page.findViewById(R.id.achievementsListView);
        // All 23 achievements are listed, and a row's tick is visible only for an unlocked one:
        // 3x3 completed is ticked, 2x2 is not.
        assertEquals(23, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, tickOfRow(list, "3x3 Cube Completed", "10"));
        assertEquals(View.INVISIBLE, tickOfRow(list, "2x2 Cube Completed", "5"));

        // The ad network credits the player's views; the shop shows them once the view closes.
        credit(20);
        // Clicking fetches the credited points; after the looper runs the coin label goes from 245
        // to 265 and a toast reports the 20 gained.
        page.findViewById(R.id.watch_video_button).performClick();
        idle();
        assertEquals("265", coins(shop));
        assertEquals(shop.getString(R.string.get_oranges, 20), ShadowToast.getTextOfLatestToast());
        // A second credit of 5, fetched through the free-games button, gives 265 + 5 = 270.
        credit(5);
        page.findViewById(R.id.install_free_games_button).performClick();
        idle();
        assertEquals("270", coins(shop));
    }

    @Test
    public void themeOpensBuyDialogAndBuysWithEnoughCoins() {
        TreasureActivity shop = winThenOpenShop();
        shop.findViewById(R.id.treasure_themes_tab_button).performClick();
        View page = shop.findViewById(R.id.treasure_themes_container);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The paper theme shows as owned without being bought, while the bullet theme is not yet
        // owned.
        assertEquals(View.VISIBLE, page.findViewById(R.id.buy_paper_cube_OkImageView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.buy_bullet_cube_OkImageView).getVisibility());

        page.findViewById(R.id.buy_bullet_cube_Button).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening the dialog sets the preview renderer's static theme to the chosen item's theme,
        // and the dialog holds a PreviewGLView showing it.
        assertEquals(R.style.AppTheme_bulletCube, PreviewGLRenderer.themeId);
        assertTrue(find(dialog.getWindow().getDecorView(), PreviewGLView.class) != null);
        dialog.findViewById(R.id.buy_button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The purchase closes the dialog and takes 245 coins down to 85, so the bullet theme costs
        // 160; the bought theme is also marked owned and made the current theme.
        assertEquals("85", coins(shop));
        assertEquals(View.VISIBLE, page.findViewById(R.id.buy_bullet_cube_OkImageView).getVisibility());
        assertTrue(TreasureManger.getTreasureManager().isItemBuyed("item_bullet_cube"));
        assertEquals(R.style.AppTheme_bulletCube, UserActivityManager.getUserActivityManager(shop).getCurrentTheme());

        page.findViewById(R.id.buy_love_cube_Button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_button).performClick();
        idle();
        // The love theme costs more than the 85 coins left, so the buy is refused with a toast,
        // the coins stay at 85 and the theme stays unowned.
        assertEquals(shop.getString(R.string.no_enough_coins_message), ShadowToast.getTextOfLatestToast());
        assertEquals("85", coins(shop));
        assertEquals(View.GONE, page.findViewById(R.id.buy_love_cube_OkImageView).getVisibility());
    }

    @Test
    public void pagesAndBuyDialogWorkOnViewsMadeAnew() {
        TreasureActivity shop = winThenOpenShop();
        // Detaching and reattaching each page fragment, committed at once, makes their views anew;
        // the checks below then read the new views.
        for (android.support.v4.app.Fragment page : shop.getSupportFragmentManager().getFragments()) {
            shop.getSupportFragmentManager().beginTransaction().detach(page).attach(page).commitNow();
        }
        View page = shop.findViewById(R.id.treasure_achievements_container);
        assertEquals(23, ((ListView) page.findViewById(R.id.achievementsListView)).getAdapter().getCount());
        assertEquals("15", text(page, R.id.cube3x3points_textView));
        shop.findViewById(R.id.buy_bullet_cube_Button).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.buy_button) != null);

        // A rotation while the dialog is open remakes the shop and the dialog from their state.
        shop = recreate(shop);
        // The dialog is also remade from saved state, and its buy button must charge the new shop
        // and update its themes page.
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_button).performClick();
        idle();
        assertEquals("85", coins(shop));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.buy_bullet_cube_OkImageView).getVisibility());
    }

    /** Signed in on the main menu, wins a 3x3 game (its sync uploads the treasure), then opens the shop. */
    private static TreasureActivity winThenOpenShop() {
        // Reaches the game through the menu's new game button and the competition mode button.
        MainMenuActivity menu = openMainMenu();
        menu.findViewById(R.id.new_game_button).performClick();
        GameModesActivity modes = follow(menu, GameModesActivity.class);
        modes.findViewById(R.id.competition_mode_button).performClick();
        CubicsCubeActivity game = follow(modes, CubicsCubeActivity.class);
        // The spin manager's report of a solved cube, as after the last turn.
        game.cubicsCubeCompleted();
        // The looper runs so the win dialog gets shown; its menu button returns to the main menu,
        // from which the shop is opened.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_button).performClick();
        menu = follow(game, MainMenuActivity.class);
        menu.findViewById(R.id.treasureButton).performClick();
        return follow(menu, TreasureActivity.class);
    }

    /** The ad network's credit for views and offers, as its server would keep it. */
    private static void credit(int points) {
        // The response callbacks are left empty, because the shop picks the credited points up on
        // its own when its buttons are clicked.
        TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(points, new TapjoyAwardPointsNotifier() {
            @Override
            public void getAwardPointsResponse(String currency, int total) {
            }

            @Override
            public void getAwardPointsResponseFailed(String error) {
            }
        });
    }

    /**
     * Builds each row through the adapter until one shows the given name, checks that row's points
     * text, and returns its tick's visibility; fails when no row has that name.
     */
    private static int tickOfRow(ListView list, String name, String points) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (name.equals(text(row, R.id.achievement_name_textView))) {
                assertEquals(points, text(row, R.id.achievement_points_textView));
                return row.findViewById(R.id.ok_imageView).getVisibility();
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Reads the coin total from the label in the shop's window.
     */
    private static String coins(TreasureActivity shop) {
        return text(shop.getWindow().getDecorView(), R.id.total_points_textview);
    }
}
