/*
 * Renders achievement rows. The superclass gets only an empty String array sized to the
 * achievements list, which supplies the row count, while getView takes each row's data from that
 * list by position.
 */
package com.alritec.cubicscube3dfullhd.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritec.cubicscube3dfullhd.R;

import java.util.ArrayList;

public class AchievementsListAdapter extends ArrayAdapter<String> {

	private final Context context;
	private final ArrayList<AchievementForListAdapter> achievements;

	public AchievementsListAdapter(Context context,
			ArrayList<AchievementForListAdapter> achievements) {
		// Only the array's length is used, and it is fixed here; if the list later shrinks,
		// get(position) in getView throws.
		super(context, R.layout.treasure_listview_layout, new String[achievements.size()]);
		this.context = context;
		this.achievements = achievements;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		AchievementForListAdapter achievement = achievements.get(position);
		// convertView is ignored, so each call inflates a new row; false leaves attaching it to
		// the list view.
		View rowView = inflater.inflate(R.layout.treasure_listview_layout, parent, false);

		TextView nameTextView = (TextView) rowView.findViewById(R.id.achievement_name_textView);
		nameTextView.setText(achievement.getName());

		TextView pointsTextView = (TextView) rowView
				.findViewById(R.id.achievement_points_textView);
		pointsTextView.setText(achievement.getCost().toString());

		ImageView ok_ImageView = (ImageView) rowView.findViewById(R.id.ok_imageView);
		// INVISIBLE rather than GONE keeps the tick's space, so unearned rows lay out like earned
		// ones.
		ok_ImageView.setVisibility(achievement.isEarned() ? View.VISIBLE : View.INVISIBLE);

		return rowView;
	}
}
