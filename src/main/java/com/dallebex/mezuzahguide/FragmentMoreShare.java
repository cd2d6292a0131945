/*
 * Builds a scrolling share screen from a formatted intro text and three image buttons, and routes
 * every tap through one onClick. onCreateViewMg inflates the layout and keeps the buttons in
 * fields, so onClick can tell them apart by reference. The share button offers a plain-text
 * message with the store link through a chooser, and the email button hands off to sendEmail. The
 * third button opens a web address from FragmentMore in a viewer. The screen keeps a fixed title,
 * hides the buy button and always agrees to be popped.
 */
package com.dallebex.mezuzahguide;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.TheSaberTeam.MezuzahGuide.R;

public class FragmentMoreShare extends FragmentBase implements View.OnClickListener {

    private ScrollView rootScrollView;
    private ImageButton btnImg_share;
    private ImageButton btnImg_tefillin;
    private ImageButton btnImg_email;

    //-----------------------------------------------------------------------------

    @Override
    public View onCreateViewMg(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent, so no container layout params apply; the ScrollView is kept and
        // returned as the root view.
        this.rootScrollView = (ScrollView)inflater.inflate(R.layout.fragment_more_share, null);
        TextView textView_text1 = (TextView)rootScrollView.findViewById(R.id.textView_text1);
        this.btnImg_share = (ImageButton)rootScrollView.findViewById(R.id.btnImg_share);
        this.btnImg_tefillin = (ImageButton)rootScrollView.findViewById(R.id.btnImg_tefillin);
        this.btnImg_email = (ImageButton)rootScrollView.findViewById(R.id.btnImg_email);
        // A new Typeface is created from the assets each time the view is built; nothing caches
        // it.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), Config.FONT_FILENAME_MOKKA_REGULAR);
        textView_text1.setTypeface(typeface);

        // The asset text is parsed as HTML, and the LinkMovementMethod set below makes any links
        // in it tappable.
        textView_text1.setText(Utils.readFormattedTextFromAssetsFile("html/more_share_text_01.txt", getActivity()));
        textView_text1.setTextSize(17);
        textView_text1.setMovementMethod(LinkMovementMethod.getInstance());

        // All three buttons share this fragment as their listener, and onClick compares the
        // clicked view with the cached fields.
        btnImg_share.setOnClickListener(this);
        btnImg_tefillin.setOnClickListener(this);
        btnImg_email.setOnClickListener(this);

        return this.rootScrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public String getTitle() {
        return "Mezuzah Guide";
    }

    @Override
    public boolean showBuyBtn() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == this.btnImg_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Just used this awesome Mezuzah Guide. Click the link to try:" + '\n' + '\n' +
                    Config.URL_PLAY_STORE_MEZUZAH_GUIDE);
            sendIntent.setType("text/plain");
            // Wrapping the intent in a chooser shows the app picker on each tap instead of going
            // straight to a remembered default.
            startActivity(Intent.createChooser(sendIntent, "Share with ..."));
        }
        else if (v == this.btnImg_email) {
            sendEmail();
        }
        else if (v == this.btnImg_tefillin) {
            // The address is a constant on FragmentMore, and ACTION_VIEW lets the system choose
            // the app that opens it.
            Uri uri = Uri.parse(FragmentMore.URL_TEFILLIN_GUIDE);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public void sendEmail()
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Mezuzah Guide");
        intent.putExtra(Intent.EXTRA_TEXT, "You are invited to download the Mezuzah Guide. Here is the link: " + "http://www.app-site.example" + " \n\n"+ "This app is a mobile application aimed at assisting you to put up your Mezuzah correctly. It also enables you to purchase your Mezuzah online. Please give this app a 5 star rating. \n\n- The Developers www.developer.example");
        // The message/rfc822 type narrows the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, "Choose an Email client :"));

    }

    @Override
    public boolean onPopFragment() {
        // Returning true lets FragmentPageBase.popFragment remove this screen.
        return true;
    }

}
