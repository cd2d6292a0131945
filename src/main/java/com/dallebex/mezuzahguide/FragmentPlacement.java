/*
 * Builds the placement intro screen, which holds a centred HTML text from assets and a start
 * button. The text is trimmed so that no blank lines sit above or below it. Tapping start opens
 * the camera-permission activity and tells it, through an extra, which activity to open next. The
 * result of that flow goes back to the hosting activity. The screen returns no title, hides the
 * buy button and always allows popping.
 */
package com.dallebex.mezuzahguide;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.TheSaberTeam.MezuzahGuide.R;

public class FragmentPlacement extends FragmentBase
{
    //----------------------------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------------------------
    private static final String  TAG              = "FragmentPlacement";

    //----------------------------------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------------------------------
    private FrameLayout rootFrameLayout;



    //----------------------------------------------------------------------------------------
    @Override
    public View onCreateViewMg(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent; the FrameLayout is kept as the root view returned at the end.
        this.rootFrameLayout = (FrameLayout)inflater.inflate(R.layout.fragment_placement, null);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), Config.FONT_FILENAME_MOKKA_REGULAR);

        TextView      textView_text1 = (TextView)      this.rootFrameLayout.findViewById(R.id.textView_text1);
        ImageButton   btnImg_start   = (ImageButton)   this.rootFrameLayout.findViewById(R.id.btnImg_start);


        // Html.fromHtml can add newlines around paragraphs, so Utils.trim strips whitespace from
        // both ends before the centred text is shown.
        Spanned text1 = Utils.readFormattedTextFromAssetsFile("html/placement_text_01.txt", getActivity());
        textView_text1.setTypeface(typeface);
        textView_text1.setGravity(Gravity.CENTER_HORIZONTAL);
        textView_text1.setText(Utils.trim(text1));
        textView_text1.setTextSize(18);

        btnImg_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ActivityCameraPermissions.class);
                // The Class object itself goes in as the extra (Class is Serializable), so the
                // permissions activity gets the activity to start next and not a name.
                intent.putExtra("nextActivityClass", ActivityPlacementCamera.class);
                // Started from the activity, not the fragment, so the result goes to the hosting
                // activity's onActivityResult under REQUEST_CODE_PLACEMENT_CAMERA.
                getActivity().startActivityForResult(intent, ActivityMain.REQUEST_CODE_PLACEMENT_CAMERA);
            }
        });


        return this.rootFrameLayout;
    }

    //-------------------------------------------------------------------------------------------------
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    //-------------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    //-------------------------------------------------------------------------------------------------
    @Override
    public String getTitle() {
        // Returns null in place of a title string, so callers of getTitle have to accept null.
        return null;
    }

    //-------------------------------------------------------------------------------------------------
    @Override
    public boolean showBuyBtn() {
        return false;
    }

    //-------------------------------------------------------------------------------------------------
    @Override
    public boolean onPopFragment() {
        return true;
    }

}
