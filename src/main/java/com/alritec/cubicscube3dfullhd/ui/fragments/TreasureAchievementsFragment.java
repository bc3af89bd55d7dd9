/*
 * Displays the player's coin total, a list of all achievements marked as earned or not,
 * per-cube-size prices and earned points, and two buttons that open ad offers. A static Activity
 * set by newInstance is shared by every instance and supplies the managers, the UI thread and the
 * coin total view. Each new view is filled once in onCreateView. The public fillUiWithInformation
 * lets other code refresh the current view from any thread once a view has existed.
 */
package com.alritec.cubicscube3dfullhd.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.ads.TapJoyHelper;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasureManger;
import com.alritec.cubicscube3dfullhd.controller.treasure.TreasurePricesKeeper;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.ui.adapters.AchievementForListAdapter;
import com.alritec.cubicscube3dfullhd.ui.adapters.AchievementsListAdapter;
import com.alritec.cubicscube3dfullhd.ui.menues.TreasureActivity;

import java.util.ArrayList;
import java.util.Map;

public class TreasureAchievementsFragment extends Fragment {
	/**
	 * Static, so it is shared by all instances and holds the last Activity given to newInstance.
	 * Every manager lookup, the coin total lookup and the TreasureActivity casts go through it.
	 */
	private static Activity activity;
	/**
	 * Set on the first view creation and never cleared, so refresh requests are ignored only
	 * before any view has existed. After that, the getView null check guards against a destroyed
	 * view.
	 */
	private boolean isViewCreated;
	/**
	 * Set after a view is filled and cleared when that view is destroyed, so a new view is filled.
	 */
	private boolean isViewUiUpdated;
	
	/**
	 * Returns a new instance of this fragment receiving parent Activity as an argument.
	 */
	
	public static TreasureAchievementsFragment newInstance(Activity aActivity) {
		activity = aActivity;
		TreasureAchievementsFragment fragment = new TreasureAchievementsFragment();
		return fragment;
	}

	
	/**
	 * Inflate the view and fill it with information about user's achievements
	 * if that has not been done yet.
	 * 
	 * @Return this fragment's View.
	 */
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_treasure_achivement,
				container, false);
		
		// Fills the view unless it has been filled already.
		if (!isViewUiUpdated) {
			fillUiWithInformation(rootView);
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
	 * Fill View's UI with user information about achievements, price, collected items etc.
	 * The work is posted to the main UI thread, so this method may be called from other threads.
	 */
	
	public void fillUiWithInformation() {
		if (isViewCreated) {
			final TreasureAchievementsFragment fragment = this;
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The view may be destroyed between posting and running, so a null view skips
					// the refresh. getRootView widens the id search to the whole window's view
					// tree.
					View view = fragment.getView();
					if (view != null) {
						fillUiWithInformation(view.getRootView());
					}					
				}
			});
		}
	}
	
	private void fillUiWithInformation(View rootView) {

		ListView lv = (ListView) rootView.findViewById(R.id.achievementsListView);

		TreasureManger treasureManger = TreasureManger.getTreasureManager(activity);
		TreasurePricesKeeper treasurePricesKeeper = TreasurePricesKeeper.getTreasurePricesKeeper(activity);

		Integer totalPoints = treasureManger.getCurrentCoins();
		ArrayList<AchievementForListAdapter> achievements = new ArrayList<AchievementForListAdapter>();
		ArrayList<String> earnedAchivements = treasureManger.getEarnedAchivements();
		Map<String, String> achievementsNames = treasurePricesKeeper
				.getAchievementsNames();

		// Adds one row per named achievement, in the map's key iteration order. A row is marked
		// earned when its id is in the earned list. getAchievementPoints must return a value for
		// every id, or intValue throws.
		for (String id : achievementsNames.keySet()) {
			achievements.add(new AchievementForListAdapter(achievementsNames
					.get(id), treasurePricesKeeper.getAchievementPoints(id).intValue(),
					earnedAchivements.contains(id)));
		}

		AchievementsListAdapter achievementsListAdapter = new AchievementsListAdapter(
				activity, achievements);
		lv.setAdapter(achievementsListAdapter);

		// The coin total is in the activity's layout, not this fragment's, so it is looked up
		// through the activity.
		TextView totalPointsTextview = (TextView) activity
				.findViewById(R.id.total_points_textview);

		totalPointsTextview.setText(totalPoints.toString());

		updateTextField(rootView, R.id.cube2x2perCubetextView,
				treasurePricesKeeper.getCube2x2price());
		updateTextField(rootView, R.id.cube3x3perCubetextView,
				treasurePricesKeeper.getCube3x3price());
		updateTextField(rootView, R.id.cube4x4perCubetextView,
				treasurePricesKeeper.getCube4x4price());
		updateTextField(rootView, R.id.cube5x5perCubetextView,
				treasurePricesKeeper.getCube5x5price());
		// Earned points per size are the collected count times the unit price. For example, 3
		// collected cubes at price 10 show 30.
		updateTextField(rootView, R.id.cube2x2points_textView,
				treasureManger.getCube2x2CollectingNumber().intValue()
						* treasurePricesKeeper.getCube2x2price());
		updateTextField(rootView, R.id.cube3x3points_textView,
				treasureManger.getCube3x3CollectingNumber().intValue()
						* treasurePricesKeeper.getCube3x3price());
		updateTextField(rootView, R.id.cube4x4points_textView,
				treasureManger.getCube4x4CollectingNumber().intValue()
						* treasurePricesKeeper.getCube4x4price());
		updateTextField(rootView, R.id.cube5x5points_textView,
				treasureManger.getCube5x5CollectingNumber().intValue()
						* treasurePricesKeeper.getCube5x5price());

		Button watch_video_button = (Button) rootView
				.findViewById(R.id.watch_video_button);

		watch_video_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order is: analytics event, click sound, TapJoy full-screen ad, then a
				// request for the activity to update its coin total. The cast requires the stored
				// activity to be a TreasureActivity.
				EasyTracker.getInstance(activity).send(MapBuilder.createEvent(
						"TreasureAchievementsFragment", // Category
						"cool videos button", // Action
						"clicked", // Label
						null).build());
				SoundUtils.playSound(activity, R.raw.click_sound);
				TapJoyHelper.showFullScreenAdTJ(activity);
				((TreasureActivity) activity)
						.setUpdateTotalCoinsDoer(activity);
			}
		});

		Button install_games_button = (Button) rootView
				.findViewById(R.id.install_free_games_button);

		install_games_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker.getInstance(activity).send(MapBuilder.createEvent(
						"TreasureAchievementsFragment", // Category
						"free games button", // Action
						"clicked", // Label
						null).build());
				SoundUtils.playSound(activity, R.raw.click_sound);
				// Same sequence as the video button, but opens the TapJoy offer wall instead of a
				// full-screen ad.
				TapJoyHelper.showOffersTJ();
				((TreasureActivity) activity)
						.setUpdateTotalCoinsDoer(activity);
			}
		});
		
		// Marks this view as filled, so onCreateView does not refill it until onDestroyView clears
		// the flag.
		isViewUiUpdated = true;
	}
	
	/**
	 * value must be non-null, because its toString becomes the field's text.
	 */
	private void updateTextField(View rootView, final int textViewId, Integer value) {
		TextView textView = (TextView) rootView.findViewById(textViewId);
		textView.setText(value.toString());
	}
}
