package com.alritec.cubicscube3dfullhd.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alritec.cubicscube3dfullhd.R;
import com.alritec.cubicscube3dfullhd.controller.UserActivityManager;

/**
 * Drawer of the game screen. It holds its own copy of the game time and turns, which the host
 * activity keeps in step with its own, and the music volume.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * The host activity implements this to apply a new music volume.
	 */
	public interface NavigationDrawerCallbacks {
		void onMusicVolumeChanged();
	}

	private Chronometer chronometer;
	private TextView turnsTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);
		chronometer = (Chronometer) rootView.findViewById(R.id.drawer_chronometer);
		turnsTextView = (TextView) rootView.findViewById(R.id.drawer_turns_textview);

		final UserActivityManager userActivityManager = UserActivityManager
				.getUserActivityManager(getActivity());
		SeekBar musicSeekBar = (SeekBar) rootView.findViewById(R.id.drawer_music_seekbar);
		// The stored value is set before the listener is attached, as in SettingsActivity.
		musicSeekBar.setProgress(userActivityManager.getMusic_value());
		musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				userActivityManager.setMusic_value(progress);
				((NavigationDrawerCallbacks) getActivity()).onMusicVolumeChanged();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		return rootView;
	}

	/**
	 * The drawer opens with a swipe from the edge, which DrawerLayout handles itself, so nothing
	 * needs setting up here.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
	}

	public Chronometer getFragmentChronometer() {
		return chronometer;
	}

	public void setChronometer(Chronometer chronometer) {
		this.chronometer = chronometer;
	}

	public TextView getFragmentTurns() {
		return turnsTextView;
	}
}
