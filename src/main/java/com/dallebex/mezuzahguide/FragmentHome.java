/*
 * Builds the home screen from a scroll-view layout and routes its five buttons to other screens.
 * onCreateViewMg looks up each button and registers the fragment itself as their click listener.
 * onClick then matches the clicked view by identity against those fields and calls the matching
 * onClick_ handler. Each handler pushes a new page onto the inherited fragmentPageBase, switches
 * the ActivityMain tab, or opens an email chooser. A separate listener given to
 * setOnClickListenerButtonBuy switches to tab index 2, and showBuyBtn returns true for this
 * screen.
 */
package com.dallebex.mezuzahguide;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.TheSaberTeam.MezuzahGuide.R;

public class FragmentHome extends FragmentBase implements View.OnClickListener {

	private final static String TAG = "FragmentHome";

	//Views
	private ScrollView rootScrollView;

	//Buttons
	private Button btn_tutorial;
	private Button btn_placement;
	private Button btn_blessings;
	private Button btn_scribe;
	private ImageButton btnImg_authenticate;

	/**
	 * Fills the button fields that onClick compares against, so they must be assigned before any
	 * click can arrive. Returns the inflated ScrollView as the fragment's view.
	 */
	public View onCreateViewMg(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d(TAG, "onCreateViewMg()");

		//Views
		rootScrollView = (ScrollView) inflater.inflate(R.layout.fragment_home, null);

		//Buttons
		btn_tutorial = (Button)rootScrollView.findViewById(R.id.btn_tutorial);
		btn_placement =(Button) rootScrollView.findViewById(R.id.btn_placement);
		btn_blessings = (Button)rootScrollView.findViewById(R.id.btn_blessings);
		btn_scribe = (Button)rootScrollView.findViewById(R.id.btn_scribe);
		btnImg_authenticate = (ImageButton)rootScrollView.findViewById(R.id.btnImg_authenticate);

		//click listeners
		btn_tutorial.setOnClickListener(this);
		btn_placement.setOnClickListener(this);
		btn_blessings.setOnClickListener(this);
		btn_scribe.setOnClickListener(this);
		btnImg_authenticate.setOnClickListener(this);

		//Set button to buy mezuzah
		setOnClickListenerButtonBuy(new View.OnClickListener() {
			
			// Casting getActivity() ties this fragment to ActivityMain: any other host would throw
			// ClassCastException on press. Tab index 2 is selected with no extra data.
			@Override
			public void onClick(View v) {
				((ActivityMain)getActivity()).goToTab(2, null);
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
		return "Mezuzah Guide";
	}

	@Override
	public boolean showBuyBtn() {return true;}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public boolean onPopFragment() {
		return true;
	}

	//------------------------------------------------------------------------------------------------------------------------
	//Buttons Events
	//------------------------------------------------------------------------------------------------------------------------
	public void onClick_btnTutorial(View button) {
		// Unlike the blessings and authenticate pages, the tutorial page is handed
		// fragmentPageBase through setFragmentPageAsPushController before it is pushed.
		FragmentHomeTutorial fragment = new FragmentHomeTutorial();
		fragment.setFragmentPageAsPushController(fragmentPageBase);
		fragmentPageBase.pushFragment(fragment);
	}

	/**
	 * Switches tabs instead of pushing a page; it selects the same tab index 1 that the blessings
	 * and tutorial pages open.
	 */
	public void onClick_btnPlacement(View button) {
		((ActivityMain)getActivity()).goToTab(1, null);
	}

	public void onClick_btnBlessings(View button){
		FragmentBase fragment = new FragmentHomeBlessings();
		fragmentPageBase.pushFragment(fragment);
	}

	public void onClick_btnScribe(View button){
		sendEmail_AskScribe();
	}
	
	public void onClick_btnAuthenticate(View button){
		FragmentBase fragment = new FragmentHomeAuthenticate();
		fragmentPageBase.pushFragment(fragment);
	}

	//------------------------------------------------------------------------------------------------------------------------
	//Event Handlers
	//------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view) {

		// Dispatch is by reference equality with the fields set in onCreateViewMg, so a view that
		// matches none of them is ignored.
		if (view == btn_tutorial) {
			onClick_btnTutorial(view);
		}
		else if (view == btn_placement) {
			onClick_btnPlacement(view);
		}
		else if (view == btn_blessings) {
			onClick_btnBlessings(view);
		}
		else if (view == btn_scribe) {
			onClick_btnScribe(view);
		}
		else if (view == btnImg_authenticate){
			onClick_btnAuthenticate(view);
		}
	}

	//------------------------------------------------------------------------------------------------------------------------
	// EMAILS
	//---------------------------------------------------------------------------------------------------------------------

	//sending email to scribe
	public void sendEmail_AskScribe() {

		// ACTION_SEND with the message/rfc822 type limits the chooser to apps that handle that
		// MIME type. Only the recipient array is filled, so subject and body start empty.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@mailbox.example"});
		i.setType("message/rfc822");
		// createChooser shows the picker on every press instead of reusing a default app.
		startActivity(Intent.createChooser(i, "Choose an Email client :"));
	}
}
