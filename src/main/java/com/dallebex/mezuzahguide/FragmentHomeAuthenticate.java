/*
 * Shows one page of formatted text read from an asset file, in the regular font, with a single
 * image button below it. Pressing the button starts ActivityCameraPermissions and passes it
 * ActivityAuthenticateCamera as the class to open next.
 */
package com.dallebex.mezuzahguide;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.TheSaberTeam.MezuzahGuide.R;

public class FragmentHomeAuthenticate extends FragmentBase {

	//Views
	private ScrollView rootScrollView;
	private TextView textView1;

	//button
	private ImageButton btnImg_authenticate;

	public View onCreateViewMg(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//Views
		rootScrollView = (ScrollView) inflater.inflate(R.layout.fragment_home_authenticate, null);
		textView1 = (TextView) rootScrollView.findViewById(R.id.textView1);

		Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), Config.FONT_FILENAME_MOKKA_REGULAR);
		textView1.setTypeface(tfRegular);

		Spanned textData = Utils.readFormattedTextFromAssetsFile("html/home_authenticate_1.txt", getActivity());
		textView1.setText(textData);
		// setTextSize with a plain number uses scaled pixels, so 17 grows or shrinks with the
		// user's font-size setting.
		textView1.setTextSize(17);

		//button
		btnImg_authenticate = (ImageButton)rootScrollView.findViewById(R.id.btnImg_authenticate);
		btnImg_authenticate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the new activity from the host activity rather than through the fragment,
				// so no result comes back to this page.
				Intent intent = new Intent(getActivity(), ActivityCameraPermissions.class);
				// The Class object travels as a Serializable extra under the key
				// nextActivityClass; the receiving activity has to look up this exact key.
				intent.putExtra("nextActivityClass", ActivityAuthenticateCamera.class);
				getActivity().startActivity(intent);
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
		return null;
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
