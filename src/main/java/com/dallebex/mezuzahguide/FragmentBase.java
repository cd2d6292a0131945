/*
 * Template for the app's fragments. The final onCreateView inflates a shared layout with a title
 * bar, buy button and content frame, and asks the subclass for its content through onCreateViewMg.
 * It then sets the title bar and buy button from getTitle and showBuyBtn. Subclasses reach the
 * page controller through fragmentPageBase, which setFragmentPageAsPushController supplies.
 */
package com.dallebex.mezuzahguide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TheSaberTeam.MezuzahGuide.R;
import com.dallebex.mezuzahguide.pages.FragmentPageBase;

public abstract class FragmentBase extends Fragment {

	private static final String TAG = FragmentBase.class.getSimpleName();

	protected FrameLayout root;
	private RelativeLayout rootFragment;
	private RelativeLayout relativeLayout_titlebar;
	private TextView textView_title;
	private Button btn_buy;

	protected FragmentPageBase fragmentPageBase;
	
	/**
	 * Must be called before any subclass code uses fragmentPageBase, such as FragmentGetMezuzah's
	 * buy tap.
	 */
	public void setFragmentPageAsPushController(FragmentPageBase fragmentPageBase) {
		this.fragmentPageBase = fragmentPageBase;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d(TAG, "onCreateView()");

		rootFragment = (RelativeLayout) inflater.inflate(R.layout.aa_fragment_base_layout, null);

		root = (FrameLayout) rootFragment.findViewById(R.id.frameLayout_root);

		relativeLayout_titlebar = (RelativeLayout) rootFragment.findViewById(R.id.relativeLayout_titlebar);
		textView_title = (TextView) rootFragment.findViewById(R.id.textView_title);
		btn_buy = (Button) rootFragment.findViewById(R.id.btn_buy);
		btn_buy.setText("Buy");

		View v = onCreateViewMg(inflater, root, savedInstanceState);

		// Added only when the subclass did not attach the view itself, since addView throws for a
		// view that already has a parent.
		if (v.getParent() == null) {
			root.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		if (showBuyBtn())
			btn_buy.setVisibility(View.VISIBLE);
		else
			btn_buy.setVisibility(View.GONE);

		String title = getTitle();
		// A null or empty title hides the whole title bar.
		if (TextUtils.isEmpty(title)) {

			relativeLayout_titlebar.setVisibility(View.GONE);
		}
		else {
			relativeLayout_titlebar.setVisibility(View.VISIBLE);
			textView_title.setText(title);
		}

		return rootFragment;
	}

	public abstract View onCreateViewMg(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * Valid only after onCreateView, which assigns btn_buy.
	 */
	protected void setOnClickListenerButtonBuy(View.OnClickListener onClickListener) {

		btn_buy.setOnClickListener(onClickListener);
	}

	public abstract boolean showBuyBtn();

	public abstract String getTitle();

	public abstract boolean onPopFragment();
}
