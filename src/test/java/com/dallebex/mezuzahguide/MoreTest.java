/*
 * Checks the get-mezuzah tab and the more tab inside a running ActivityMain: their texts, web
 * pages opened in a WebView, share and email choosers, and a store listing opened with
 * ACTION_VIEW. top() gives the fragment showing on a tab, page() the page that holds its stack, on
 * which tests call pushFragment and popFragment directly. Push and pop take effect only after the
 * main looper is idled, so each is followed by idleMainLooper before the stack is read.
 */
package com.dallebex.mezuzahguide;

import static com.dallebex.mezuzahguide.TestApp.asset;
import static com.dallebex.mezuzahguide.TestApp.chooserTarget;
import static com.dallebex.mezuzahguide.TestApp.click;
import static com.dallebex.mezuzahguide.TestApp.page;
import static com.dallebex.mezuzahguide.TestApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.TheSaberTeam.MezuzahGuide.R;
import com.dallebex.mezuzahguide.pages.FragmentPageBase;
import com.dallebex.mezuzahguide.pages.FragmentPageGetMezuzah;
import com.dallebex.mezuzahguide.pages.FragmentPageMore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private final ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

    {
        // Idles after setup so the first fragments pushed on each page exist before a test reads
        // them.
        ShadowLooper.idleMainLooper();
    }

    private static WebView webView(FragmentBase fragment) {
        // The WebView is the first child of frameLayout_root, found by position because it has no
        // id of its own.
        return (WebView) ((ViewGroup) fragment.getView().findViewById(R.id.frameLayout_root)).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void assertStoreListingOpened() {
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The listing address must be URL_TEFILLIN_GUIDE.
        assertEquals(FragmentMore.URL_TEFILLIN_GUIDE, view.getDataString());
    }

    @Test
    public void getMezuzahShowsItsTextAndBuyOpensTheStore() {
        click(activity.findViewById(R.id.toggleButton_tab_get_mezuzah));
        View page = top(activity, FragmentPageGetMezuzah.class).getView();
        // The get-mezuzah page hides its title bar, while the store page pushed over it shows one
        // with its own title.
        assertEquals(View.GONE, page.findViewById(R.id.relativeLayout_titlebar).getVisibility());
        assertEquals(asset("html/get_mezuzah_1.txt"), Utils.trim(text(page, R.id.textView1)).toString());

        click(activity, FragmentPageGetMezuzah.class, R.id.btnImg_buy);
        FragmentBase store = top(activity, FragmentPageGetMezuzah.class);
        assertTrue(store instanceof FragmentGetMezuzahWebView);
        assertEquals(View.VISIBLE, store.getView().findViewById(R.id.relativeLayout_titlebar).getVisibility());
        assertEquals("Mezuzah Guide", text(store.getView(), R.id.textView_title));
        assertEquals("https://www.shop.example/mezuzah-guide/", shadowOf(webView(store)).getLastLoadedUrl());
        // The store page loads with JavaScript enabled.
        assertTrue(webView(store).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void aboutShowsItsTextsAndItsButtonsOpenPages() {
        click(activity.findViewById(R.id.toggleButton_tab_more));
        FragmentPageBase more = page(activity, FragmentPageMore.class);
        FragmentBase about = top(activity, FragmentPageMore.class);
        assertEquals("About Us", text(about.getView(), R.id.textView_title));
        assertEquals(asset("html/more_text_01.txt"), text(about.getView(), R.id.textView_text1));
        assertEquals(asset("html/more_text_02.txt"), text(about.getView(), R.id.textView_text2));

        click(activity, FragmentPageMore.class, R.id.btn_share);
        assertTrue(top(activity, FragmentPageMore.class) instanceof FragmentMoreShare);
        // Popping returns to the about page; the looper is idled so the pop is done before the
        // next click.
        more.popFragment();
        ShadowLooper.idleMainLooper();

        // Each button opens a web page at the matching address; the page is popped after each
        // check so the about page is on top for the next button.
        int[] sites = {R.id.btn_saber, R.id.btn_machon, R.id.btn_spotlight};
        String[] addresses = {"https://www.app-makers.example/", "http://partner-institute.example", "http://www.design-studio.example"};
        for (int i = 0; i < sites.length; i++) {
            click(about.getView().findViewById(sites[i]));
            assertEquals(addresses[i], shadowOf(webView(top(activity, FragmentPageMore.class))).getLastLoadedUrl());
            more.popFragment();
            ShadowLooper.idleMainLooper();
        }

        click(about.getView().findViewById(R.id.btn_vaad));
        // The vaad button pushes no page and starts no activity.
        assertSame(about, top(activity, FragmentPageMore.class));
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(about.getView().findViewById(R.id.btnImg_tefillin_guide));
        assertStoreListingOpened();
    }

    @Test
    public void sharePageSharesEmailsAndOpensTheStoreListing() {
        click(activity.findViewById(R.id.toggleButton_tab_more));
        click(activity, FragmentPageMore.class, R.id.btn_share);
        View share = top(activity, FragmentPageMore.class).getView();
        TextView text = share.findViewById(R.id.textView_text1);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        // Exactly one URL span, and LinkMovementMethod, so the link in the text can be clicked.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);

        click(share.findViewById(R.id.btnImg_share));
        Intent chooser = shadowOf(activity).peekNextStartedActivity();
        assertEquals("Share with ...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent shared = chooserTarget(activity);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        // The shared text ends with the store-listing address from Config.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(Config.URL_PLAY_STORE_MEZUZAH_GUIDE));

        click(share.findViewById(R.id.btnImg_email));
        // The email button builds a message/rfc822 invite with the app name as subject.
        Intent invite = chooserTarget(activity);
        assertEquals("message/rfc822", invite.getType());
        assertEquals("Mezuzah Guide", invite.getStringExtra(Intent.EXTRA_SUBJECT));

        click(share.findViewById(R.id.btnImg_tefillin));
        assertStoreListingOpened();
    }

    @Test
    public void webPageLoadsItsAddressOrPopsItselfWithoutOne() {
        click(activity.findViewById(R.id.toggleButton_tab_more));
        FragmentPageBase more = page(activity, FragmentPageMore.class);
        FragmentMoreWebView site = new FragmentMoreWebView();
        site.setUrl("http://site.example/");
        // A page pushed with setUrl loads that address, with JavaScript and overview mode enabled.
        more.pushFragment(site);
        ShadowLooper.idleMainLooper();
        WebView web = webView(site);
        assertEquals("http://site.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getLoadWithOverviewMode());
        more.popFragment();
        ShadowLooper.idleMainLooper();

        // A web page pushed without an address pops itself, leaving FragmentMore on top.
        more.pushFragment(new FragmentMoreWebView());
        ShadowLooper.idleMainLooper();
        assertTrue(top(activity, FragmentPageMore.class) instanceof FragmentMore);
    }
}
