/*
 * Previews a theme by swapping the user's cube colours for UserActivityManager.previewCubeColors
 * while the dialog is up. onCreateDialog reads the theme and a no-button callback from the
 * arguments, saves the current colours and applies the preview ones; onCreateView swaps in saved
 * theme and callback when present, colours the panel and name with the theme and sets the
 * renderer's theme. Yes puts the colours back, dismisses and opens TreasureActivity; no puts them
 * back and runs the callback without dismissing; onDismiss puts them back once more.
 */
package com.alritec.cubicscube3dfullhd.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;
import com.alritec.cubicscube3dfullhd.controller.treasure.ThemeToBuy;
import com.alritec.cubicscube3dfullhd.core.preview.PreviewGLRenderer;
import com.alritec.cubicscube3dfullhd.music.SoundUtils;
import com.alritec.cubicscube3dfullhd.ui.menues.TreasureActivity;
import com.alritec.cubicscube3dfullhd.utils.ActionDoer;
import com.alritec.cubicscube3dfullhd.utils.ActivityUtils;

//@formatter:off
public class PreviewItemDialog extends DialogFragment {
	public static final String THEME = "theme";
	public static final String ON_NO_ACTION = "onNoAction";

	private ThemeToBuy theme;
	/**
	 * Colours in effect before the preview, captured in onCreateDialog and written back on each
	 * exit path.
	 */
	private String[] savedCurrentCubeColors;
	/**
	 * Passed through the arguments and the saved state as a Serializable.
	 */
	private ActionDoer onNoAction;
	private Activity activity;

	public PreviewItemDialog() {

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable(THEME, theme);
		savedInstanceState.putSerializable(ON_NO_ACTION, onNoAction);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			theme = (ThemeToBuy) savedInstanceState.getSerializable(THEME);
			onNoAction = (ActionDoer) savedInstanceState.getSerializable(ON_NO_ACTION);
		}

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.preview_item_dialog_layout, null);

		// Kept in a field because the listeners and onDismiss reach UserActivityManager through
		// it.
		activity = getActivity();
		// theme comes from the arguments read in onCreateDialog, or from the saved state.
		int themeId = theme.getThemeId();

		int background_color_id = ActivityUtils.getAttrResourceId(activity, themeId, R.attr.panel_background_color);
		View buy_item_dialog_panel = v.findViewById(R.id.buy_item_dialog_panel);
		buy_item_dialog_panel.setBackgroundResource(background_color_id);

		int text_color_id = ActivityUtils.getAttrResourceId(activity, themeId, R.attr.menu_text_color);
		TextView theme_name_textView = (TextView) v.findViewById(R.id.theme_name_textView);
		theme_name_textView.setTextColor(getActivity().getResources().getColor(text_color_id));

		// Static call: the renderer's theme is shared state.
		PreviewGLRenderer.setThemeId(themeId);

		Button yesbutton = (Button) v.findViewById(R.id.yes_preview_button);
		yesbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundUtils.playSound(activity, R.raw.click_sound);
				UserActivityManager.getUserActivityManager(activity).setCurrentCubeColors(
						savedCurrentCubeColors);
				// Colours are restored before dismissing, so TreasureActivity starts with the
				// user's own colours; onDismiss then writes the same array again.
				dismiss();
				ActivityUtils.startAvtivity(activity, TreasureActivity.class);
			}
		});

		Button nobutton = (Button) v.findViewById(R.id.no_preview_button);
		nobutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundUtils.playSound(activity, R.raw.click_sound);
				UserActivityManager.getUserActivityManager(activity).setCurrentCubeColors(
						savedCurrentCubeColors);
				// The dialog stays open; what follows is up to the callback.
				onNoAction.justdoit();
			}
		});

		return v;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		theme = (ThemeToBuy) getArguments().getSerializable(THEME);
		onNoAction = (ActionDoer) getArguments().getSerializable(ON_NO_ACTION);

		UserActivityManager userActivityManager = UserActivityManager.getUserActivityManager(dialog.getContext());
		// Saved before the swap so every exit path can write the user's colours back.
		savedCurrentCubeColors = userActivityManager.getCurrentCubeColors();
		userActivityManager.setCurrentCubeColors(UserActivityManager.previewCubeColors);

		return dialog;
	}

	/**
	 * Also covers dismissals not made by the yes button, such as a cancel, by restoring the saved
	 * colours.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		UserActivityManager.getUserActivityManager(activity).setCurrentCubeColors(savedCurrentCubeColors);
	}
}
