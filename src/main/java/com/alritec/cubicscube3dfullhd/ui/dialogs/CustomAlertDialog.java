/*
 * Shows a title-less dialog with an optional message from the arguments and an OK button that
 * dismisses it.
 */
package com.alritec.cubicscube3dfullhd.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alritec.cubicscube3dfullhd.R;

public class CustomAlertDialog extends DialogFragment {

	public static final String MESSAGE = "message";

	private String message = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// Read here because onCreateDialog runs before onCreateView; without the key, message
		// stays null and the text view keeps its layout text.
		message = getArguments().getString(MESSAGE);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.custom_alert_dialog, null);

		if (message != null) {
			TextView textView = (TextView) v.findViewById(R.id.dialog_message);
			textView.setText(message);
		}

		final Button okButton = (Button) v.findViewById(R.id.ok_button);

		// Held in a final local so the anonymous listener can dismiss this fragment.
		final DialogFragment dialog = this;
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return v;
	}
}
