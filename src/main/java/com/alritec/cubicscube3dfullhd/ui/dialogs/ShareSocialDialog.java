/*
 * Shows a title-less share dialog whose message is either a default share string or a
 * caller-supplied title passed in the arguments under CUSTOM_TITLE. onCreateDialog reads that
 * argument into customTitle. onCreateView then uses it to choose which header to show and to build
 * the message that the VK, Facebook and Twitter buttons pass to SocialUtils. The fourth button
 * opens showAllRateApps and does not use the message.
 */
package com.alritec.cubicscube3dfullhd.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.utils.SocialUtils;

public class ShareSocialDialog extends DialogFragment {

	/**
	 * Argument key. Callers must set arguments, because onCreateDialog calls getString on
	 * getArguments() without a null check.
	 */
	public static final String CUSTOM_TITLE = "customTitle";

	private String customTitle = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.share_social_dialog, null);

		final Activity activity = getActivity();

		TextView additional_message_textview = (TextView) v.findViewById(R.id.additional_message_textview);
		// An empty title keeps the default header and hides the custom text view. Any other title
		// hides the default header container and shows the title in its place.
		if ("".equals(customTitle)) {
			additional_message_textview.setVisibility(View.GONE);	
		}
		else{
			v.findViewById(R.id.i_love_cubicscube_contaigner).setVisibility(View.GONE);
			additional_message_textview.setText(customTitle);
		}
		
		
		// Fixed once as a final value, so all three share listeners post the same text that was
		// chosen when the view was built.
		final String finalMessage = "".equals(customTitle) ? activity.getString(R.string.vk_share_message) : customTitle;

		ImageButton vk_share_button = (ImageButton) v.findViewById(R.id.vk_share_button);
		vk_share_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SocialUtils.postOnVKWall(activity, finalMessage);
			}
		});
		
		ImageButton facebook_share_button = (ImageButton) v.findViewById(R.id.facebook_share_button);
		facebook_share_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SocialUtils.postOnFacebookWall(activity, finalMessage);
			}
		});

		ImageButton twitter_share_button = (ImageButton) v.findViewById(R.id.twitter_share_button);
		twitter_share_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SocialUtils.postOnTwitter(activity, finalMessage);
			}
		});
		
		ImageButton other_share_button = (ImageButton) v.findViewById(R.id.other_share_button);
		other_share_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SocialUtils.showAllRateApps(activity);
			}
		});
		
		return v;

	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// onCreateView decides the header and message from customTitle, so this value has to be
		// read before the view is built.
		customTitle = getArguments().getString(CUSTOM_TITLE);

		return dialog;
	}

}
