/*
 * Shows the blessings page from a fixed layout and wires its two image buttons. One button pushes
 * a fresh FragmentHomeTutorial onto fragmentPageBase. The other switches the ActivityMain host to
 * tab index 1, the same tab that FragmentHome's placement button opens.
 */
package com.dallebex.mezuzahguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.TheSaberTeam.MezuzahGuide.R;

public class FragmentHomeBlessings extends FragmentBase {

	//Views
	private ScrollView rootScrollView;

	//ImageButtons
	private ImageButton btnImg_tutorial;
	private ImageButton btnImg_measure;

	public View onCreateViewMg(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//Views
		rootScrollView = (ScrollView) inflater.inflate(R.layout.fragment_home_blessings, null);

		//ImageButtons
		btnImg_tutorial = (ImageButton) rootScrollView.findViewById(R.id.btnImg_tutorial);
		btnImg_tutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new tutorial instance is created on every press, so repeated presses push
				// separate pages.
				fragmentPageBase.pushFragment(new FragmentHomeTutorial());
			}
		});

		btnImg_measure = (ImageButton) rootScrollView.findViewById(R.id.btnImg_measure);
		btnImg_measure.setOnClickListener(new View.OnClickListener() {
			// Casting getActivity() ties this page to ActivityMain; any other host would throw
			// ClassCastException when the button is pressed.
			@Override
			public void onClick(View v) {
				((ActivityMain)getActivity()).goToTab(1, null);
			}
		});

		return rootScrollView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public String getTitle() {
		return "Blessing";
	}

	@Override
	public boolean showBuyBtn() {return false;}


	@Override
	public boolean onPopFragment() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
