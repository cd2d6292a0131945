/*
 * Shows formatted text read from an asset file in the Mokka regular font, with an image button
 * that pushes FragmentGetMezuzahWebView onto the page controller. getTitle returns null and
 * showBuyBtn returns false, so FragmentBase hides both the title bar and its buy button.
 */
package com.dallebex.mezuzahguide;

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

public class FragmentGetMezuzah extends FragmentBase {

    private ScrollView rootScrollView;
    private TextView textView1;
    private ImageButton btnImg_buy;

    @Override
    public View onCreateViewMg(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootScrollView = (ScrollView) inflater.inflate(R.layout.fragment_get_mezuzah_2, null);

        textView1 = (TextView) rootScrollView.findViewById(R.id.textView1);

        // The font is loaded from the assets again each time the view is created.
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), Config.FONT_FILENAME_MOKKA_REGULAR);
        textView1.setTypeface(myTypeface);

        Spanned fullText = Utils.readFormattedTextFromAssetsFile("html/get_mezuzah_1.txt", getActivity());
        textView1.setText(fullText);

        // setTextSize with one argument uses scaled pixels, so this is 17sp.
        textView1.setTextSize(17);


        btnImg_buy = (ImageButton) rootScrollView.findViewById(R.id.btnImg_buy);

        // The tap needs fragmentPageBase set through setFragmentPageAsPushController first. Each
        // tap creates a new web fragment.
        btnImg_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // NAVIGATE TO MEZUZAH'S STORE

                fragmentPageBase.pushFragment(new FragmentGetMezuzahWebView());
            }
        });

        return rootScrollView;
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
    public String getTitle() {

        return null;
    }

    @Override
    public boolean showBuyBtn() {

        return false;
    }

    @Override
    public boolean onPopFragment() {

        return true;
    }
}
