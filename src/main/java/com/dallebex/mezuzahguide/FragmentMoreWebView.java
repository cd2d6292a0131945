/*
 * Shows a full-screen WebView for a URL passed in earlier through setUrl. setUrl must run before
 * the view is created, because onCreateViewMg reads urlStr once to decide what to do. A null or
 * empty URL makes it call popFragment on fragmentPageBase instead of loading anything. When a page
 * does load, JavaScript is on and the page starts zoomed out to fit the screen.
 */
package com.dallebex.mezuzahguide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.TheSaberTeam.MezuzahGuide.R;

public class FragmentMoreWebView extends FragmentBase
{
    //----------------------------------------------------------------------------------------
    // Fields
    //----------------------------------------------------------------------------------------
    private WebView rootWebView;
    private String  urlStr;

    //-------------------------------------------------------------------------------------------------
    @Override
    public View onCreateViewMg(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootWebView = (WebView)inflater.inflate(R.layout.fragment_more_webview, null);


        // TextUtils.isEmpty treats both null and "" as empty, so a URL that was never set takes
        // the pop branch.
        if (!TextUtils.isEmpty(this.urlStr)) {

            this.rootWebView.getSettings().setJavaScriptEnabled(true);
            // Together with setUseWideViewPort, this lays the page out at its own viewport width
            // and starts it zoomed out to fit.
            this.rootWebView.getSettings().setLoadWithOverviewMode(true);
            this.rootWebView.getSettings().setUseWideViewPort(true);

            this.rootWebView.loadUrl(this.urlStr);

        }
        else {
            // The WebView is still returned below even after the pop is requested.
            this.fragmentPageBase.popFragment();
        }

        return this.rootWebView;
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
    public void setUrl(String urlStr) {
        // The value is only stored here and takes effect at the next onCreateViewMg.
        this.urlStr = urlStr;
    }

    //-------------------------------------------------------------------------------------------------
    @Override
    public String getTitle() {
        return "Mezuzah Guide";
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
