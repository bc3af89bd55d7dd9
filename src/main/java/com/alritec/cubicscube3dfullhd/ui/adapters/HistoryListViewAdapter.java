/*
 * Renders history rows: for each ListViewChild it inflates child_view and fills in the title, the
 * turn count and the time as formatted by TimeUtils.
 */
package com.alritec.cubicscube3dfullhd.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.utils.TimeUtils;

import java.util.ArrayList;

public class HistoryListViewAdapter extends ArrayAdapter<ListViewChild> {

	private final Context context;
	private ArrayList<ListViewChild> childs;

	public HistoryListViewAdapter(Context context,
			ArrayList<ListViewChild> childs) {
		// The same list object backs both the superclass's row count and getView's lookups by
		// position.
		super(context, R.layout.child_view, childs);
		this.context = context;
		this.childs = childs;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call inflates a fresh row.
		View v = inflater.inflate(R.layout.child_view, parent, false);
		ListViewChild child = childs.get(position);

		TextView textChild = (TextView) v.findViewById(R.id.child_title);
		textChild.setText(child.getTitle());

		TextView turnsView = (TextView) v.findViewById(R.id.child_turns_textview);
		Integer turns = child.getTurns();
		// A null turn count would throw here, since toString is called on the boxed value.
		turnsView.setText(turns.toString());

		TextView winTimeTextView = (TextView) v
				.findViewById(R.id.child_time_textview);
		Long time = child.getTime();
		winTimeTextView.setText(TimeUtils.formatLongToTime(time));

		return v;
	}
}
