/*
 * Shared helpers that let the Robolectric tests drive the app as a user does. They find a tab's
 * page fragment and take the last child fragment of that page as the visible one. They also click
 * views, assert that the pager and the tab toggles agree, unwrap the chooser intent last started
 * and load an asset as plain text. Every click drains the main looper, so fragment transactions
 * and posted work finish before the next lookup.
 */
package com.dallebex.mezuzahguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ToggleButton;

import com.TheSaberTeam.MezuzahGuide.R;
import com.dallebex.mezuzahguide.pages.FragmentPageBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Drives the app's own screens as a user does. */
final class TestApp {

    /**
     * Indexed by pager position: TABS[i] is the toggle for page i, which assertTab relies on.
     */
    static final int[] TABS = {R.id.toggleButton_tab_home, R.id.toggleButton_tab_placement,
            R.id.toggleButton_tab_get_mezuzah, R.id.toggleButton_tab_more};

    /**
     * Returns the first attached fragment of the given page type and fails with an AssertionError
     * when none is attached.
     */
    static FragmentPageBase page(FragmentActivity activity, Class<? extends FragmentPageBase> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (FragmentPageBase) fragment;
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The fragment on top of a page's stack, the one the user sees. */
    static FragmentBase top(FragmentActivity activity, Class<? extends FragmentPageBase> type) {
        // The last fragment in the page's child manager is treated as the top; an empty list makes
        // get(-1) throw.
        List<Fragment> stack = page(activity, type).getChildFragmentManager().getFragments();
        return (FragmentBase) stack.get(stack.size() - 1);
    }

    static View click(View view) {
        view.performClick();
        // performClick runs the listener at once; draining lets any work it posted take effect
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
        return view;
    }

    static View click(FragmentActivity activity, Class<? extends FragmentPageBase> type, int id) {
        // The id is searched only within the top fragment's view, so a matching view in a lower
        // fragment or another page is never clicked.
        return click(top(activity, type).getView().findViewById(id));
    }

    /** Asserts that the pager shows this tab and that it alone is checked. */
    static void assertTab(Activity activity, int tab) {
        assertEquals(tab, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        for (int i = 0; i < TABS.length; i++) {
            // Each toggle must be checked exactly when its index is the expected tab, e.g. tab 2
            // expects false, false, true, false.
            assertEquals(i == tab, ((ToggleButton) activity.findViewById(TABS[i])).isChecked());
        }
    }

    /** The intent inside the chooser that the activity started last. */
    static Intent chooserTarget(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // This fails when the last started activity was not launched through a chooser; the
        // wrapped target intent is returned from the EXTRA_INTENT extra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String asset(String name) {
        // The asset is parsed as HTML so that tests compare its visible text without markup. The
        // result then passes through Utils.trim and is converted to a String.
        return Utils.trim(Html.fromHtml(Utils.readStringFromAssetsFile(name, RuntimeEnvironment.getApplication()))).toString();
    }
}
