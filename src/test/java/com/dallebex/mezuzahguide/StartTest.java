/*
 * Checks the app's first screen end to end. It confirms that the application object is MgApp and
 * that ACRA has the expected report address. It then starts ActivityMain, drains the main looper
 * and checks the pager's four pages, the checked home tab, the title, the buy button, the banner
 * and the home menu buttons.
 */
package com.dallebex.mezuzahguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.TheSaberTeam.MezuzahGuide.R;
import com.dallebex.mezuzahguide.view.IBanner;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTabBarPagerAndHomePage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MgApp);
        // ACRA's configuration is read here before any activity exists, so it comes from
        // application start.
        assertEquals("crash-reports@developer.example", ACRA.getConfig().mailTo());
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Without draining, fragments the pager adds after setup may not be attached yet, and the
        // findViewById lookups below could return null.
        ShadowLooper.idleMainLooper();

        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        ToggleButton home = activity.findViewById(R.id.toggleButton_tab_home);
        assertTrue(home.isChecked());
        assertEquals("Home", home.getText().toString());
        assertEquals("Mezuzah Guide", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());
        assertEquals("Buy", ((Button) activity.findViewById(R.id.btn_buy)).getText().toString());
        // The banner is found by position, as the first child of the tutorial button's parent, so
        // reordering that layout changes which view is checked.
        View banner = ((ViewGroup) activity.findViewById(R.id.btn_tutorial).getParent()).getChildAt(0);
        // The banner must be exactly three times as wide as tall, e.g. 900 by 300 pixels. Both
        // conditions share one assertion, so a failure does not say which one broke.
        assertTrue(banner instanceof IBanner && banner.getWidth() == 3 * banner.getHeight());
        for (int id : new int[]{R.id.btn_tutorial, R.id.btn_placement, R.id.btn_blessings, R.id.btn_scribe}) {
            // isShown is true only when the view and every ancestor are visible, so this also
            // fails if the home page itself is hidden.
            assertTrue(activity.findViewById(id).isShown());
        }
        assertTrue(activity.findViewById(R.id.btnImg_authenticate).isShown());
    }
}
