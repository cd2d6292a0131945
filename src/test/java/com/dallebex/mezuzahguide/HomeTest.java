/*
 * Checks the home page's buttons inside a running ActivityMain: the six-step tutorial layout and
 * its buttons, the blessings page, email choosers and tab switches, and the authenticate page that
 * leads to the camera-permission gate. Each test uses a fresh activity, whose home stack starts
 * with FragmentHome, and reads the current top fragment through home().
 */
package com.dallebex.mezuzahguide;

import static com.dallebex.mezuzahguide.TestApp.asset;
import static com.dallebex.mezuzahguide.TestApp.assertTab;
import static com.dallebex.mezuzahguide.TestApp.chooserTarget;
import static com.dallebex.mezuzahguide.TestApp.click;
import static com.dallebex.mezuzahguide.TestApp.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TheSaberTeam.MezuzahGuide.R;
import com.dallebex.mezuzahguide.pages.FragmentPageHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

    {
        // Runs after the field above, idling the main looper so fragment work posted during setup
        // is done before any test reads a view.
        ShadowLooper.idleMainLooper();
    }

    private FragmentBase home() {
        return top(activity, FragmentPageHome.class);
    }

    private static void assertEmailTo(String address, Intent email) {
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{address}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void tutorialShowsSixStepsAndItsButtonsWork() {
        click(activity, FragmentPageHome.class, R.id.btn_tutorial);
        LinearLayout steps = home().getView().findViewById(R.id.linearLayout_tutorial);

        // Each step: separator, title, image, then its texts and button; one separator closes the list.
        String[] titles = {"html/tut_step1_01_title.txt", "html/tut_step2_01_title.txt", "html/tut_step3_01_title.txt",
                "html/tut_step4_01_title.txt", "html/tut_step5_01_title.txt", "html/tut_step6_01_title.txt"};
        // Separators open each step at these indexes: steps 1, 2, 4, 5 and 6 hold seven children,
        // step 3 only five; 33+7 = 40 is the closing separator, giving 41 children.
        int[] stepStarts = {0, 7, 14, 19, 26, 33};
        assertEquals(41, steps.getChildCount());
        for (int step = 0; step < 6; step++) {
            int at = stepStarts[step];
            // Compares the exact class, since a plain View is the separator and subclasses such as
            // TextView would also pass an instanceof test.
            assertEquals(View.class, steps.getChildAt(at).getClass());
            assertEquals(asset(titles[step]), ((TextView) steps.getChildAt(at + 1)).getText().toString());
            assertTrue(steps.getChildAt(at + 2) instanceof ImageView);
        }
        assertEquals(View.class, steps.getChildAt(40).getClass());
        TextView firstBullet = (TextView) steps.getChildAt(3);
        assertEquals(asset("html/tut_step1_02_bullet01.txt"), firstBullet.getText().toString());
        // The bullet text carries one BulletSpan at its start.
        assertEquals(1, ((Spanned) firstBullet.getText()).getSpans(0, 1, BulletSpan.class).length);
        assertEquals(asset("html/tut_step3_02_text.txt"), ((TextView) steps.getChildAt(17)).getText().toString());

        List<ImageButton> buttons = new ArrayList<>();
        for (int i = 0; i < steps.getChildCount(); i++) {
            if (steps.getChildAt(i) instanceof ImageButton) buttons.add((ImageButton) steps.getChildAt(i));
        }
        assertEquals(3, buttons.size());
        // Index 18 is step 3's button, the fifth child after its separator at 14; the text before
        // it sits at 17.
        assertEquals(18, steps.indexOfChild(buttons.get(0)));

        // In order, the buttons email a scribe, switch to tab 1 and push the blessings page.
        click(buttons.get(0));
        assertEmailTo("scribe@mailbox.example", chooserTarget(activity));

        click(buttons.get(1));
        assertTab(activity, 1);

        click(buttons.get(2));
        assertTrue(home() instanceof FragmentHomeBlessings);
    }

    @Test
    public void blessingsOpensTheTutorialAndThePlacementTab() {
        click(activity, FragmentPageHome.class, R.id.btn_blessings);
        assertEquals("Blessing", ((TextView) home().getView().findViewById(R.id.textView_title)).getText().toString());

        click(activity, FragmentPageHome.class, R.id.btnImg_tutorial);
        assertTrue(home() instanceof FragmentHomeTutorial);

        // The tab click is needed before btn_blessings can be found again, since the tutorial is
        // now on top.
        click(activity.findViewById(R.id.toggleButton_tab_home));
        click(activity, FragmentPageHome.class, R.id.btn_blessings);
        click(activity, FragmentPageHome.class, R.id.btnImg_measure);
        assertTab(activity, 1);
    }

    @Test
    public void askAScribeOpensAnEmailChooser() {
        click(activity, FragmentPageHome.class, R.id.btn_scribe);
        assertEmailTo("info@mailbox.example", chooserTarget(activity));
    }

    @Test
    public void placementAndBuyButtonsSwitchTabs() {
        click(activity, FragmentPageHome.class, R.id.btn_placement);
        assertTab(activity, 1);

        click(activity, FragmentPageHome.class, R.id.btn_buy);
        assertTab(activity, 2);
    }

    @Test
    public void authenticateExplainsThenOpensTheCameraPermissionScreen() {
        click(activity, FragmentPageHome.class, R.id.btnImg_authenticate);
        FragmentBase page = home();
        assertTrue(page instanceof FragmentHomeAuthenticate);
        assertEquals(asset("html/home_authenticate_1.txt"),
                Utils.trim(((TextView) page.getView().findViewById(R.id.textView1)).getText()).toString());

        click(page.getView().findViewById(R.id.btnImg_authenticate));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityCameraPermissions.class.getName(), started.getComponent().getClassName());
        // The gate is told which camera screen to start once it has the permission.
        assertEquals(ActivityAuthenticateCamera.class, started.getSerializableExtra("nextActivityClass"));
    }
}
