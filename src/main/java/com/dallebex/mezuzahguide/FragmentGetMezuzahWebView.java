/*
 * Shows a WebView with JavaScript enabled that loads a fixed shop address. The title bar reads
 * "Mezuzah Guide", and FragmentBase's buy button is hidden.
 */
package com.dallebex.mezuzahguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.TheSaberTeam.MezuzahGuide.R;

public class FragmentGetMezuzahWebView extends FragmentBase {

    private WebView rootWebView;
    private String urlStr;

    @Override
    public View onCreateViewMg(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout's root is the WebView itself, which is returned as this fragment's content.
        rootWebView = (WebView) inflater.inflate(R.layout.fragment_more_webview, null);

        rootWebView.getSettings().setJavaScriptEnabled(true);
        rootWebView.loadUrl("https://www.shop.example/mezuzah-guide/");

        return rootWebView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    public void setUrl(String urlStr) {
        this.urlStr = urlStr;
    }

    @Override
    public String getTitle() {

        // A non-empty title makes FragmentBase show the title bar with this text.
        return "Mezuzah Guide";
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
