/*
 * Shows a set of buyable cube themes, marks each bought one with an OK image, and starts a
 * purchase when a theme button is tapped. A static Activity set by newInstance supplies the
 * managers and the UI thread. setupThemesButtons wires every button for each new view and can be
 * rerun on the UI thread through fillUiWithInformation. A tap normally opens BuyItemDialog with
 * the theme, the manager, this fragment and the OK image id in a bundle, which is why the class is
 * Serializable. If that step throws, the fragment buys the theme directly when enough coins are
 * held, shows its OK image and syncs the treasure state.
 */
package com.alritec.cubicscube3dfullhd.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.ads.TapJoyHelper;
import com.alritec.cubicscube3dfullhd.cloud.SyncListener;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.treasure.ThemeToBuy;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasurePricesKeeper;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.ui.dialogs.BuyItemDialog;

import java.io.Serializable;

public class TreasureThemesToBuyFragment extends Fragment implements Serializable {
	/**
	 * Static and shared by all instances. newInstance overwrites it, and getFragmentActivity
	 * returns it to other classes.
	 */
	private static Activity activity;
	/**
	 * isViewCreated turns true with the first view and stays true. isViewUiUpdated is set by
	 * setupThemesButtons and cleared in onDestroyView, so each new view gets its buttons wired.
	 */
	private boolean isViewCreated;
	private boolean isViewUiUpdated;

	/**
	 * Returns a new instance of this fragment receiving parent Activity as an argument.
	 */
	
	public static TreasureThemesToBuyFragment newInstance(Activity aActivity) {
		activity = aActivity;
		TreasureThemesToBuyFragment fragment = new TreasureThemesToBuyFragment();
		return fragment;
	}
	
	public static Activity getFragmentActivity() {
		return activity;
	}

	/**
	 * Inflate the view and fill it with current user's state.
	 * 
	 * @Return this fragment's View.
	 */
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_treasure_themes_to_buy, container, false);
		// Buttons are set up once for each new view; later refreshes go through
		// fillUiWithInformation.
		if (!isViewUiUpdated) {
			setupThemesButtons(rootView, this);
		}
		isViewCreated = true;
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isViewUiUpdated = false;
	}
	
	/**
	 * Update all theme buttons according to current user state.
	 * The work is posted to the main UI thread, so this method may be called from other threads.
	 */
	
	public void fillUiWithInformation() {
		if (isViewCreated) {
			final TreasureThemesToBuyFragment fragment = this;
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A view destroyed before this runs leaves getView null, and the refresh is
					// skipped. Rerunning setup replaces each button's listener and reapplies each
					// OK image's visibility.
					View view = fragment.getView();
					if (view != null) {
						setupThemesButtons(view, fragment);
					}					
				}
			});
		}
	}
	
	
	/**
	 * Update all theme buttons according to current user state.
	 * 
	 */
	
	private void setupThemesButtons(View view, TreasureThemesToBuyFragment treasureThemesToBuyFragment) {
		TreasureManger treasureManger = TreasureManger.getTreasureManager(activity);
		
		// Twenty themes are wired, each pairing a button, its OK image and an item id. The id
		// strings must match, character for character, those the treasure and price managers use.
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_magic_mushrooms_button, R.id.buy_magic_mushrooms_OkImageView, "item_magic_mushrooms");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_wooden_cube_Button, R.id.buy_wooden_cube_OkImageView, "item_wooden cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_jumper_cube_Button, R.id.buy_jumper_cube_OkImageView, "item_jumper_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_stone_cube_Button, R.id.buy_stone_cube_OkImageView, "item_stone_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_love_cube_Button, R.id.buy_love_cube_OkImageView, "item_love_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_fur_cube_Button, R.id.buy_fur_cube_OkImageView, "item_fur_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_turtle_cube_Button, R.id.buy_turtle_cube_OkImageView, "item_turtle_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_hexagon_cube_Button, R.id.buy_hexagon_cube_OkImageView, "item_hexagon_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_metal_cube_Button, R.id.buy_metal_cube_OkImageView, "item_metal_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_macaroni_cube_Button, R.id.buy_macaroni_cube_OkImageView, "item_macaroni_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_old_cube_Button, R.id.buy_old_cube_OkImageView, "item_old_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_chess_cube_Button, R.id.buy_chess_cube_OkImageView, "item_chess_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_micro_sheme_cube_Button, R.id.buy_micro_sheme_cube_OkImageView, "item_micro_sheme_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_paper_cube_Button, R.id.buy_paper_cube_OkImageView, "item_paper_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_water_cube_Button, R.id.buy_water_cube_OkImageView, "item_water_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_skin_cube_Button, R.id.buy_skin_cube_OkImageView, "item_skin_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_cogwheel_cube_Button, R.id.buy_cogwheel_cube_OkImageView, "item_cogwheel_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_mars_cube_Button, R.id.buy_mars_cube_OkImageView, "item_mars_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_broken_glass_cube_Button, R.id.buy_broken_glass_cube_OkImageView, "item_broken_glass_cube");
		setupGetItButton(view, treasureThemesToBuyFragment, activity, treasureManger, R.id.buy_bullet_cube_Button, R.id.buy_bullet_cube_OkImageView, "item_bullet_cube");

		isViewUiUpdated = true;
	}
	
	private void setupGetItButton(final View rootView, final TreasureThemesToBuyFragment treasureThemesToBuyFragment,
			final Activity activity, final TreasureManger treasureManger, int buttonID, int OkImageViewID, final String itemId) {
		// The bought state is read once here for the OK image. The fallback path in the click
		// handler reads it again, so a purchase made in the meantime is seen.
		boolean isItemBuyed = treasureManger.isItemBuyed(itemId);
		ImageButton button = (ImageButton) rootView.findViewById(buttonID);
		updateGetItUi(rootView, OkImageViewID, isItemBuyed);
		final int OkImageViewIDFinal = OkImageViewID;
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker.getInstance(activity).send(MapBuilder.createEvent(
						"TreasureThemesToBuyFragment", // Category
						"buy theme Button", // Action
						itemId, // Label
						null).build());
				SoundUtils.playSound(activity, R.raw.click_sound);
				ThemeToBuy themeToBuy = TreasurePricesKeeper.getTreasurePricesKeeper(activity).getThemeToBuy(itemId);
				// Class.forName throws when the dialog class cannot be loaded, which sends the tap
				// to the direct-purchase path below. Any exception while building or showing the
				// dialog goes there too.
				try {
					// Try to use the dialog fragment
					Class.forName("com.alritec.cubicscube3dfullhd.ui.dialogs.BuyItemDialog");
					BuyItemDialog dialogFragment = new BuyItemDialog();
					Bundle bundle = new Bundle();
					bundle.putSerializable("theme", themeToBuy);
					// The manager and this fragment go into the bundle as Serializable values,
					// which requires both types to implement Serializable. This class does so.
					bundle.putSerializable("treasureManger", treasureManger);
					bundle.putSerializable("treasureThemesToBuyFragment", treasureThemesToBuyFragment);
					bundle.putInt("okImageViewID", OkImageViewIDFinal);
					dialogFragment.setArguments(bundle);
					// Shown through the activity's platform FragmentManager, not through a manager
					// belonging to this support fragment.
					dialogFragment.show(activity.getFragmentManager(), "");
				} catch (Exception e) {
					try {
						// If the dialog can't be shown,
						// buy the 3D theme directly
						boolean isItemBuyed = treasureManger.isItemBuyed(itemId);
						if (!isItemBuyed) {
							int cost = themeToBuy.getPrice();
							int currentCoins = treasureManger.getCurrentCoins();
							// Example: a price of 500 with 300 coins shows the not-enough-coins
							// toast, while 500 or more coins buys the item. An item that is
							// already bought does nothing.
							if (currentCoins >= cost) {
								// getView() must still be non-null here. Its root view is where
								// the OK image id is looked up.
								buyItem(activity, themeToBuy, getView().getRootView(), OkImageViewIDFinal);
							} else {
								String text = activity.getString(R.string.no_enough_coins_message);
								Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
							} 
						}
					} catch (Exception e1) {
						// Any failure in the fallback is logged and shows a version message toast.
						// The first exception, e, is logged afterwards whether or not the fallback
						// succeeded.
						Log.e("BuyItemDialog",e1.toString());
						String text = activity.getString(R.string.sorry_android_version);
						Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
					}
					Log.e("BuyItemDialog",e.toString());
				}
			}
		});
	}
	
	/**
	 * GONE rather than INVISIBLE, so an unbought theme's OK image takes up no layout space.
	 */
	private void updateGetItUi(View rootView, int OkImageViewId, boolean isShowOk) {
		rootView.findViewById(OkImageViewId).setVisibility(
				isShowOk ? ImageButton.VISIBLE : ImageButton.GONE);
	}
		
	/**
	 * Implement item buying process and update UI.
	 * @param activity - parent Activity.
	 * @param theme - theme to buy.
	 * @param rootView - parent view.
	 */
	
	private void buyItem(final Activity activity, ThemeToBuy theme, View rootView, int okImageViewID) {
		// The analytics event is sent before the bought check, so it is recorded even when the
		// item is already bought.
		EasyTracker.getInstance(activity).send(MapBuilder.createEvent("BuyItemDialog", // Category
				"item buyed", // Action
				theme.getName(), // Label
				null).build());
		final String itemId = theme.getId();
		final TreasureManger treasureManger = TreasureManger
				.getTreasureManager(activity);
		boolean isItemBuyed = treasureManger.isItemBuyed(itemId);
		// Guards against buying twice. When the check passes, the item is marked bought, made the
		// current theme and shown with its OK image, all before the sync starts.
		if (!isItemBuyed) {
			treasureManger.markItemAsBuyed(itemId);
			UserActivityManager.getUserActivityManager(
					activity).setCurrentTheme(
					theme.getThemeId());
			rootView
					.findViewById(okImageViewID)
					.setVisibility(ImageButton.VISIBLE);
			TreasureManger.syncTreasureWithAchievements(new SyncListener() {

				@Override
				public void onSyncCompleted() {
					// This code does not fix which thread the sync callback runs on, so the coin
					// text update and the toast are posted to the UI thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The total view is in the activity's layout and is refreshed from the
							// manager's coin count once the sync completes.
							TextView totalPointsTextview = (TextView) activity.findViewById(R.id.total_points_textview);
							totalPointsTextview.setText(treasureManger.getCurrentCoins().toString());
							TapJoyHelper.ShowEarnedCoinsToast(activity);
						}
					});

				}
			});
		}
	}
}
