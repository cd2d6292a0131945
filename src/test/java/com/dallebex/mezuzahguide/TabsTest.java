/*
 * Drives ActivityMain's tab bar, pager and per-tab fragment stacks through taps, pager moves, the
 * back key and recreation. Each test instance builds and sets up its own activity in a field
 * initializer. start drains the main looper before handing the activity over. The TestApp helpers
 * click views, find the top fragment of a page's stack and assert that the pager and the single
 * checked tab agree.
 */
package com.dallebex.mezuzahguide;

import static com.dallebex.mezuzahguide.TestApp.assertTab;
import static com.dallebex.mezuzahguide.TestApp.click;
import static com.dallebex.mezuzahguide.TestApp.top;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.TheSaberTeam.MezuzahGuide.R;
import com.dallebex.mezuzahguide.pages.FragmentPageHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh activity. The
     * controller is kept so the recreation test can call recreate on it.
     */
    private final ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();

    /**
     * controller.get() is read after draining, so after recreate this returns the rebuilt
     * activity, not the first one.
     */
    private ActivityMain start() {
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void back(ActivityMain activity) {
        // The key goes straight to onKeyDown rather than through view dispatch, so only the
        // activity's own back handling is exercised; draining afterwards lets any fragment pop
        // complete.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsAndSwipesKeepOneTabChecked() {
        ActivityMain activity = start();
        // The order 1, 2, 3, 0, 2 steps forward, returns to home, then jumps two tabs. Each step
        // checks that the pager and the checked toggle agree.
        for (int tab : new int[]{1, 2, 3, 0, 2}) {
            click(activity.findViewById(TestApp.TABS[tab]));
            assertTab(activity, tab);
        }
        // Tapping the checked tab leaves it checked.
        click(activity.findViewById(R.id.toggleButton_tab_get_mezuzah));
        assertTab(activity, 2);

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Moving the pager directly, as a swipe does, must move the checked state to tab 3 without
        // any tab click.
        assertTab(activity, 3);
    }

    @Test
    public void homeTabClearsTheHomeStackToItsRoot() {
        ActivityMain activity = start();
        // Pushing the tutorial puts a fragment above the home root, so there is something for the
        // home tab to clear.
        click(activity, FragmentPageHome.class, R.id.btn_tutorial);
        assertTrue(top(activity, FragmentPageHome.class) instanceof FragmentHomeTutorial);

        // Switching to placement first makes the home tap a change from tab 1 to tab 0.
        click(activity.findViewById(R.id.toggleButton_tab_placement));
        click(activity.findViewById(R.id.toggleButton_tab_home));
        assertTab(activity, 0);
        assertTrue(top(activity, FragmentPageHome.class) instanceof FragmentHome);
    }

    @Test
    public void backPopsThePageThenFinishesOnItsRoot() {
        ActivityMain activity = start();
        click(activity, FragmentPageHome.class, R.id.btn_blessings);
        // The first back pops the blessings fragment and the activity stays. The second back, on
        // the home root with nothing to pop, finishes the activity.
        back(activity);
        assertTrue(top(activity, FragmentPageHome.class) instanceof FragmentHome);
        assertFalse(activity.isFinishing());

        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterRecreateBackAndHomeTabReachTheRestoredPages() {
        start();
        // Recreate rebuilds the activity from saved state, so the restored page fragments must
        // still answer to back and to the home tab.
        controller.recreate();
        ActivityMain activity = start();

        click(activity, FragmentPageHome.class, R.id.btn_blessings);
        back(activity);
        assertTrue(top(activity, FragmentPageHome.class) instanceof FragmentHome);
        assertFalse(activity.isFinishing());

        click(activity, FragmentPageHome.class, R.id.btn_tutorial);
        click(activity.findViewById(R.id.toggleButton_tab_home));
        assertTrue(top(activity, FragmentPageHome.class) instanceof FragmentHome);
    }
}
