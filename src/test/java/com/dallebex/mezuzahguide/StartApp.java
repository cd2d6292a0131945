/*
 * Renders the started main screen into a PNG with Robolectric's native graphics and lists the
 * texts a user would see. The single test builds ActivityMain through setup and drains the main
 * looper. It then draws the window's decor view into a bitmap of the decor view's laid-out size.
 * printTexts walks the same view tree depth first.
 */
package com.dallebex.mezuzahguide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone does (MgApp from the manifest, then ActivityMain through its
 * lifecycle), writes the screen to target/start-screen.png and prints the texts shown on it.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Draining the looper runs work posted during setup, so the drawing and the texts include
        // views added after the activity resumed.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png; texts shown:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // getGlobalVisibleRect returns false when no part of the view is visible, so hidden or
        // clipped texts are skipped; the Rect is only a required argument.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Each child is visited in order, so texts print in pre-order, parent before children.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
