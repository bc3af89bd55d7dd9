/*
 * Shows a title-less dialog for buying a theme with coins. onCreateDialog reads the theme, the
 * treasure manager, the host fragment and a tick view id from the arguments, and onCreateView
 * swaps in saved values when present, colours the dialog with the theme, points the preview
 * renderer at it and wires two buttons. Buying needs at least the theme's price in coins; it marks
 * the item bought, makes it the current theme and shows the tick, and once the treasure sync
 * completes it refreshes the host's coin total and dismisses. For an already bought item both
 * buttons are hidden.
 */
package com.alritec.cubicscube3dfullhd.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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
import com.alritec.cubicscube3dfullhd.core.preview.PreviewGLRenderer;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.ui.fragments.TreasureThemesToBuyFragment;
import com.alritec.cubicscube3dfullhd.utils.ActionDoer;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;

//@formatter:off
public class BuyItemDialog extends DialogFragment {
	/**
	 * Keys used both for the arguments bundle read in onCreateDialog and for the saved state
	 * written in onSaveInstanceState.
	 */
	public static final String THEME = "theme";
	public static final String TREASURE_MANGER = "treasureManger";
	public static final String OK_IMAGE_VIEW_ID = "okImageViewID";
	public static final String TREASURE_THEMES_TO_BUY_FRAGMENT = "treasureThemesToBuyFragment";

	/**
	 * Set in onCreateDialog; dismissed from the UI thread after a purchase sync completes.
	 */
	private Dialog dialog;
	private ThemeToBuy theme;
	private TreasureManger treasureManger;
	private int okImageViewID;
	private TreasureThemesToBuyFragment treasureThemesToBuyFragment;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable(THEME, theme);
		savedInstanceState.putSerializable(TREASURE_MANGER, treasureManger);
		savedInstanceState.putSerializable(TREASURE_THEMES_TO_BUY_FRAGMENT,
				treasureThemesToBuyFragment);
		savedInstanceState.putInt(OK_IMAGE_VIEW_ID, okImageViewID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Saved values override those onCreateDialog just read from the arguments; since
		// onCreateDialog runs before onCreateView, theme and treasureManger are set on either
		// path.
		if (savedInstanceState != null) {
			theme = (ThemeToBuy) savedInstanceState.getSerializable(THEME);
			treasureManger = (TreasureManger) savedInstanceState
					.getSerializable(TREASURE_MANGER);
			treasureThemesToBuyFragment = (TreasureThemesToBuyFragment) savedInstanceState
					.getSerializable(TREASURE_THEMES_TO_BUY_FRAGMENT);
			okImageViewID = savedInstanceState.getInt(OK_IMAGE_VIEW_ID);
		}

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.buy_item_dialog_layout, null);

		final Activity activity = getActivity();

		int themeId = theme.getThemeId();
		String itemId = theme.getId();
		boolean isItemBuyed = treasureManger.isItemBuyed(itemId);

		// Colour attributes are resolved with the theme's id, so the panel and the name take the
		// previewed theme's colours.
		int background_color_id = ActivityUtils.getAttrResourceId(activity,
				themeId, R.attr.panel_background_color);
		View buy_item_dialog_panel = v.findViewById(R.id.buy_item_dialog_panel);
		buy_item_dialog_panel.setBackgroundResource(background_color_id);

		int text_color_id = ActivityUtils.getAttrResourceId(activity, themeId,
				R.attr.menu_text_color);

		TextView theme_name_textView = (TextView) v.findViewById(R.id.theme_name_textView);
		theme_name_textView.setTextColor(getActivity().getResources()
				.getColor(text_color_id));

		// The renderer's theme is set through a static call, so it is shared state that later
		// previews also see.
		PreviewGLRenderer.setThemeId(themeId);

		TextView themeName = (TextView) v.findViewById(R.id.theme_name_textView);
		themeName.setText(theme.getName());

		Button buyButton = (Button) v.findViewById(R.id.buy_button);
		// For a price of 150 the label reads the buy_theme string, a space, then 150.
		buyButton.setText(activity.getString(R.string.buy_theme) + " "
				+ theme.getPrice());
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundUtils.playSound(activity, R.raw.click_sound);

				int cost = theme.getPrice();
				int currentCoins = treasureManger.getCurrentCoins();

				// Equal is enough: with 150 coins and a price of 150 the purchase proceeds.
				if (currentCoins >= cost) {
					// The tick view is looked up in the window of the host activity, which holds
					// the themes fragment, not in this dialog.
					buyItem(activity, theme, activity.getWindow().getDecorView(), okImageViewID);
				} else {
					String text = activity.getString(R.string.no_enough_coins_message);
					Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
				}

			}
		});

		Button freecoinsButton = (Button) v
				.findViewById(R.id.free_coins_dialog_button);
		freecoinsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EasyTracker.getInstance(activity).send(
						MapBuilder.createEvent("BuyItemDialog",
								"free coins button clicked", theme.getName(), null)
								.build());

				SoundUtils.playSound(activity, R.raw.click_sound);
				// The callback handed to TapJoyHelper refreshes the coin total through
				// runOnUiThread, so the view is updated on the UI thread whatever thread calls
				// justdoit.
				TapJoyHelper.setAdditionalActionDoer(new ActionDoer() {
					@Override
					public void justdoit() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateTotalCoinsTextField(activity);
							}
						});
					};
				});

				TapJoyHelper.showOffersTJ();
			}
		});

		// Hiding both buttons leaves an owned theme shown for viewing only.
		if (isItemBuyed) {
			buyButton.setVisibility(View.GONE);
			freecoinsButton.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Sends the purchase event first, then acts only if the item is not yet bought, so a repeat
	 * call just logs again; it uses the TreasureManger from getTreasureManager rather than the
	 * field.
	 */
	private void buyItem(final Activity activity, ThemeToBuy theme, View rootView,
			int okImageViewID) {
		EasyTracker.getInstance(activity).send(
				MapBuilder.createEvent("BuyItemDialog", "item buyed",
						theme.getName(), null).build());

		String itemId = theme.getId();
		TreasureManger treasureManger = TreasureManger
				.getTreasureManager(activity);
		boolean isItemBuyed = treasureManger.isItemBuyed(itemId);

		if (!isItemBuyed) {
			treasureManger.markItemAsBuyed(itemId);
			UserActivityManager userActivityManager = UserActivityManager
					.getUserActivityManager(activity);
			userActivityManager.setCurrentTheme(theme.getThemeId());

			// okImageViewID must name a view in the host window, or findViewById returns null and
			// this line throws.
			View okImageView = rootView
					.findViewById(okImageViewID);
			okImageView.setVisibility(View.VISIBLE);

			// Dismissal waits for the sync callback, which hands its UI work to runOnUiThread.
			TreasureManger.syncTreasureWithAchievements(new SyncListener() {

				@Override
				public void onSyncCompleted() {
					updateTotalCoinsTextFieldAndExit(activity);
				}
			});

		}
	}

	private void updateTotalCoinsTextFieldAndExit(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateTotalCoinsTextField(activity);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Looks up total_points_textview in the host activity, not the dialog, and fills it from the
	 * treasureManger field read from the arguments.
	 */
	private void updateTotalCoinsTextField(Activity activity) {
		TextView totalPointsTextview = (TextView) activity
				.findViewById(R.id.total_points_textview);
		totalPointsTextview.setText(treasureManger.getCurrentCoins()
				.toString());

		TapJoyHelper.ShowEarnedCoinsToast(activity);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Runs before onCreateView, so the fields read here are ready when the view is built.
		dialog = super.onCreateDialog(savedInstanceState);

		// requestFeature must come before the window gets its content, which happens after this
		// method.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// The fragment must be created with an arguments bundle; a missing bundle throws here and
		// a missing key leaves its field null.
		Bundle bundle = getArguments();
		theme = (ThemeToBuy) bundle.getSerializable(THEME);
		treasureManger = (TreasureManger) bundle
				.getSerializable(TREASURE_MANGER);
		treasureThemesToBuyFragment = (TreasureThemesToBuyFragment) bundle
				.getSerializable(TREASURE_THEMES_TO_BUY_FRAGMENT);
		okImageViewID = bundle.getInt(OK_IMAGE_VIEW_ID);

		return dialog;
	}

}
