/*
 * Builds a six-step tutorial at runtime inside the linearLayout_tutorial container of a scroll
 * view. onCreateViewMg first loads the regular typeface into tfRegular and finds the container,
 * because the add helpers read both. It then calls the helpers in display order, since each one
 * appends its view to the end of the LinearLayout. Each step starts with a separator, a title and
 * an image, and three steps also carry an image button that opens an email chooser, switches to
 * tab index 1, or pushes the blessings page. Title and bullet text comes from formatted asset
 * files read through Utils.
 */
package com.dallebex.mezuzahguide;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.TheSaberTeam.MezuzahGuide.R;

public class FragmentHomeTutorial extends FragmentBase {

	//Views
	private ScrollView rootScrollView;
	/**
	 * Container that every add helper appends to; it must be assigned before the first helper
	 * call, or those calls throw NullPointerException.
	 */
	private LinearLayout linearLayoutTutorial;

	//Typeface
	private Typeface tfRegular;

	public View onCreateViewMg(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//Start preparing all
		tfRegular = Typeface.createFromAsset(getActivity().getAssets(), Config.FONT_FILENAME_MOKKA_REGULAR);

		//get all views
		rootScrollView = (ScrollView) inflater.inflate(R.layout.fragment_home_tutorial, null);
		linearLayoutTutorial = (LinearLayout) rootScrollView.findViewById(R.id.linearLayout_tutorial);
		
		//STEP1 CONTENT
		addSeparator(false);
		// Titles pass true so they sit one full margin below the step's separator. The image that
		// follows passes false because the title's bottom margin already spaces it.
		addTextView(Utils.readFormattedTextFromAssetsFile("html/tut_step1_01_title.txt", getActivity()), true);
		addImageView(R.drawable.instructions_image2, false);
		// Bullets get no top or bottom margin, so the four lines of a step stack directly under
		// one another, below the image's bottom margin.
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step1_02_bullet01.txt", getActivity()), false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step1_02_bullet02.txt", getActivity()), false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step1_02_bullet03.txt", getActivity()), false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step1_02_bullet04.txt", getActivity()), false);

		//STEP2 CONTENT
		addSeparator(true);
		addTextView(Utils.readFormattedTextFromAssetsFile("html/tut_step2_01_title.txt", getActivity()), true);
		addImageView(R.drawable.instructions_image6, false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step2_02_bullet01.txt", getActivity()), false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step2_02_bullet02.txt", getActivity()), false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step2_02_bullet03.txt", getActivity()), false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step2_02_bullet04.txt", getActivity()), false);

		//STEP3 CONTENT
		addSeparator(true);
		addTextView(Utils.readFormattedTextFromAssetsFile("html/tut_step3_01_title.txt", getActivity()), true);
		addImageView(R.drawable.instructions_image1, false);
		// Step 3 uses a second text block instead of bullets. Its top margin adds to the image's
		// bottom margin, leaving two full margins of space above it.
		addTextView(Utils.readFormattedTextFromAssetsFile("html/tut_step3_02_text.txt", getActivity()), true);
		//Button1
		addButton(R.drawable.drw_instructions_button1, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendEmail_sendQuestion();
			}
		});

		//STEP4 CONTENT
		addSeparator(true);
		addTextView(Utils.readFormattedTextFromAssetsFile("html/tut_step4_01_title.txt", getActivity()), true);
		addImageView(R.drawable.instructions_image3, false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step4_02_bullet01.txt", getActivity()), false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step4_02_bullet02.txt", getActivity()), false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step4_02_bullet03.txt", getActivity()), false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step4_02_bullet04.txt", getActivity()), false);

		//STEP5 CONTENT
		addSeparator(true);
		addTextView(Utils.readFormattedTextFromAssetsFile("html/tut_step5_01_title.txt", getActivity()), true);
		addImageView(R.drawable.instructions_image4, false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step5_02_bullet01.txt", getActivity()), false);
		//Button2
		addButton(R.drawable.drw_instructions_button2, new View.OnClickListener() {
			// This button is inserted between the first and second bullets of step 5. The cast
			// means the tutorial has to be hosted by ActivityMain.
			@Override
			public void onClick(View view) {
				((ActivityMain)getActivity()).goToTab(1, null);
			}
		});
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step5_02_bullet02.txt", getActivity()), false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step5_02_bullet03.txt", getActivity()), false);

		//STEP6 CONTENT
		addSeparator(true);
		addTextView(Utils.readFormattedTextFromAssetsFile("html/tut_step6_01_title.txt", getActivity()), true);
		addImageView(R.drawable.instructions_image5, false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step6_02_bullet01.txt", getActivity()), false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step6_02_bullet02.txt", getActivity()), false);
		addBulletedText(Utils.readFormattedTextFromAssetsFile("html/tut_step6_02_bullet03.txt", getActivity()), false);
		//Button3
		addButton(R.drawable.drw_instructions_button3, new View.OnClickListener() {
			// FragmentHomeBlessings can in turn push a new tutorial, so alternating presses
			// between the two pages keep stacking new instances.
			@Override
			public void onClick(View view) {
				//go to blessing fragment
				fragmentPageBase.pushFragment(new FragmentHomeBlessings());
			}
		});

		// The closing separator, with its top margin, ends the last step the same way the earlier
		// steps are divided.
		addSeparator(true);

		return rootScrollView;
	}

	//----------------------------------------------------------------------------------------------
	// Tutorial Methods
	//----------------------------------------------------------------------------------------------

	private void addButton(int imageResId, View.OnClickListener listener){
		ImageButton btn = new ImageButton(getActivity());
		// Clearing the background drops the default ImageButton frame so only the drawable is
		// drawn.
		btn.setBackground(null);
		btn.setImageResource(imageResId);
		btn.setOnClickListener(listener);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// CENTER_HORIZONTAL centres the button, and the four full margins space it evenly from its
		// neighbours.
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		linearLayoutTutorial.addView(btn, layoutParams);
	}

	/**
	 * Adds a full-width bar whose height comes from mg_instructions_separator_height. In this
	 * class, false is passed only for the first separator, which sits at the very top of the
	 * container.
	 */
	private void addSeparator(boolean addMarginTop){
		View v = new View(getActivity());
		v.setBackgroundResource(R.drawable.drw_instructions_separator_repeated);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.mg_instructions_separator_height));
		if(addMarginTop){
			layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		}else{
			layoutParams.topMargin = 0;
		}
		linearLayoutTutorial.addView(v, layoutParams);
	}

	/**
	 * The formatted text goes through Utils.trim before display. The view spans the width minus
	 * one full margin on each side and always keeps a full bottom margin; only the top margin
	 * depends on addMarginTop.
	 */
	private void addTextView(Spanned textData, boolean addMarginTop){
		CharSequence trimmedText = Utils.trim(textData);
		TextView textView = new TextView(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		if(addMarginTop){
			params.topMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		}else{
			params.topMargin = 0;
		}

		textView.setTypeface(tfRegular);
		textView.setText(trimmedText);
		textView.setTextSize(17);
		linearLayoutTutorial.addView(textView, params);
	}

	private void addImageView(int imageResId, boolean addMarginTop){
		ImageView imageView = new ImageView(getActivity());
		imageView.setImageResource(imageResId);
		imageView.setBackgroundResource(R.drawable.drw_tutorial_image_border_bg);
		// Padding equal to the border thickness insets the image so the border background shows
		// around it. For example, a 4-pixel thickness leaves a 4-pixel band of background on every
		// side.
		int padding = getResources().getDimensionPixelSize(R.dimen.mg_tutorial_image_border_thickness);
		imageView.setPadding(padding, padding, padding, padding);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The image is centred at its natural size, with left, right and bottom margins fixed at
		// one full margin.
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		if(addMarginTop){
			params.topMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		}else{
			params.topMargin = 0;
		}
		linearLayoutTutorial.addView(imageView, params);
	}

	private void addBulletedText(Spanned text, boolean addMarginTop){
		CharSequence trimmedText = Utils.trim(text);
		SpannableString ss = new SpannableString(trimmedText);
		// BulletSpan(15) draws a bullet with a 15-pixel gap before the text, and the span covers
		// the whole trimmed text from index 0 to its length.
		ss.setSpan(new BulletSpan(15), 0, trimmedText.length(), 0);

		TextView textView = new TextView(getActivity());
		textView.setTypeface(tfRegular);
		textView.setText(ss);
		textView.setTextSize(17);

		// There is no bottom margin here, unlike addTextView and addImageView, and that is what
		// packs consecutive bullets together.
		LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		textViewLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		if(addMarginTop){
			textViewLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.mg_margin_full);
		}else{
			textViewLayoutParams.topMargin = 0;
		}

		linearLayoutTutorial.addView(textView, textViewLayoutParams);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public String getTitle() {
		return "Tutorial";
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

	//------------------------------------------------------------------------------------------------------------------------
	// EMAILS TO SCRIBE
	//---------------------------------------------------------------------------------------------------------------------

	//sending mail to scribe
	public void sendEmail_sendQuestion() {
		// Uses the same chooser pattern as the home screen's scribe email with a different
		// recipient; only EXTRA_EMAIL is set, so subject and body start empty.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"scribe@mailbox.example"});
		i.setType("message/rfc822");
		startActivity(Intent.createChooser(i, "Choose an Email client :"));

	}
}
