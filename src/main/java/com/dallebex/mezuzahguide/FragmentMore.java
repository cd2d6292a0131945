/*
 * Shows the about page: two text blocks read from formatted asset files in the regular font, plus
 * five buttons and one image button that share a single click handler. onClick compares the
 * clicked view with the fields set in onCreateViewMg. It then pushes a share page, pushes a
 * FragmentMoreWebView after giving it a URL, or hands URL_TEFILLIN_GUIDE to the system to open.
 * One branch is deliberately left without an action.
 */
package com.dallebex.mezuzahguide;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.TheSaberTeam.MezuzahGuide.R;

public class FragmentMore extends FragmentBase implements View.OnClickListener {
	
	/**
	 * This address is opened with ACTION_VIEW, so the system decides which installed app shows it.
	 */
	public static final String URL_TEFILLIN_GUIDE = "https://play.google.com/store/apps/details?id=com.TefillinGuide";

	private ScrollView rootScrollView;
	private Button btn_share;
	private Button btn_saber;
	private Button btn_machon;
	private Button btn_vaad;
	private Button btn_spotlight;
	
	private ImageButton btnImg_tefillin;

	public View onCreateViewMg(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootScrollView = (ScrollView) inflater.inflate(R.layout.fragment_more, null);
		// The text views stay local because nothing after creation touches them. Only the
		// clickable views are kept in fields, for onClick's identity checks.
		TextView textView1 = (TextView) rootScrollView.findViewById(R.id.textView_text1);
		TextView textView2 = (TextView) rootScrollView.findViewById(R.id.textView_text2);
		btn_share = (Button)rootScrollView.findViewById(R.id.btn_share);
		btn_saber = (Button)rootScrollView.findViewById(R.id.btn_saber);
		btn_machon = (Button)rootScrollView.findViewById(R.id.btn_machon);
		btn_vaad = (Button)rootScrollView.findViewById(R.id.btn_vaad);
		btn_spotlight = (Button)rootScrollView.findViewById(R.id.btn_spotlight);
		btnImg_tefillin = (ImageButton)rootScrollView.findViewById(R.id.btnImg_tefillin_guide);
		

		Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), Config.FONT_FILENAME_MOKKA_REGULAR);
		
		textView1.setTypeface(tfRegular);
		// The asset text is read, passed through Utils.trim, and shown at 17 scaled pixels; the
		// second block below follows the same steps.
		textView1.setText(Utils.trim(Utils.readFormattedTextFromAssetsFile("html/more_text_01.txt", getActivity())));
		textView1.setTextSize(17);
		
		textView2.setTypeface(tfRegular);
		textView2.setText(Utils.trim(Utils.readFormattedTextFromAssetsFile("html/more_text_02.txt", getActivity())));
		textView2.setTextSize(17);

		btn_share.setOnClickListener(this);
		btn_saber.setOnClickListener(this);
		btn_machon.setOnClickListener(this);
		btn_vaad.setOnClickListener(this);
		btn_spotlight.setOnClickListener(this);
		btnImg_tefillin.setOnClickListener(this);
		
		return rootScrollView;
	}

	@Override
	public String getTitle() {
		return "About Us";
	}

	@Override
	public boolean showBuyBtn() {return false;}

	@Override
	public boolean onPopFragment() {
		return true;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Dispatch is by reference equality, so only the six views stored in onCreateViewMg can
		// trigger anything here.
		if(view==btn_share) {
			FragmentMoreShare fragment = new FragmentMoreShare();
			this.fragmentPageBase.pushFragment(fragment);
		}
		else if(view==btn_saber) {
			// Each press builds a new web view page and sets its URL before pushing it; the machon
			// and spotlight branches repeat this with their own addresses.
			FragmentMoreWebView fragment = new FragmentMoreWebView();
			fragment.setUrl("https://www.app-makers.example/");
			this.fragmentPageBase.pushFragment(fragment);
		}
		else if(view==btn_machon) {
			FragmentMoreWebView fragment = new FragmentMoreWebView();
			fragment.setUrl("http://partner-institute.example");
			this.fragmentPageBase.pushFragment(fragment);
		}
		else if(view==btn_vaad) {
			//no action for this button
		}
		else if(view==btn_spotlight) {
			FragmentMoreWebView fragment = new FragmentMoreWebView();
			fragment.setUrl("http://www.design-studio.example");
			this.fragmentPageBase.pushFragment(fragment);
		}else if(view==btnImg_tefillin){
			// ACTION_VIEW on the parsed URI lets the system choose the handling app; startActivity
			// throws ActivityNotFoundException if none is installed.
			Uri uri = Uri.parse(URL_TEFILLIN_GUIDE);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

}
