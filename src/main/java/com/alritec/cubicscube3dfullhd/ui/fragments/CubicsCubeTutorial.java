package com.alritec.cubicscube3dfullhd.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alritec.cubicscube3dfullhd.R;

/**
 * Tutorial panel of the game screen: written steps for solving the 3x3 cube. CubicsCubeActivity
 * shows and hides it.
 */
public class CubicsCubeTutorial extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cubics_cube_tutorial, container, false);
	}
}
