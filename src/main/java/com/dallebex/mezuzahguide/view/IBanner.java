/*
 * A view that paints the splash drawable as its background and reports a width that follows its
 * height, so the banner always keeps the logo's proportions; each constructor loads the drawable
 * before any measuring.
 */
package com.dallebex.mezuzahguide.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.TheSaberTeam.MezuzahGuide.R;

public class IBanner extends View {
	/**
	 * Held so onMeasure can read the drawable's intrinsic size.
	 */
	private final Drawable logo;


	public IBanner(Context context) {
		super(context);
		logo = context.getResources().getDrawable(R.drawable.splash);
		setBackground(logo);
	}

	public IBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		logo = context.getResources().getDrawable(R.drawable.splash);
		setBackground(logo);
	}

	public IBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		logo = context.getResources().getDrawable(R.drawable.splash);
		setBackground(logo);
	}

	// Takes the given height and picks the width that keeps the logo's aspect ratio.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The width spec is ignored; multiplying before dividing keeps integer precision, so
		// height 200 with a 400 by 100 logo gives 800.
		int width = height * logo.getIntrinsicWidth() / logo.getIntrinsicHeight();
		setMeasuredDimension(width, height);
	}
}
