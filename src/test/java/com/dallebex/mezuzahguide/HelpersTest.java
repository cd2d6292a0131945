/*
 * Checks three helpers apart from any screen: the placement mark drawing, scaling of resource
 * bitmaps toward an asked size, and loading of asset text and the font. NATIVE graphics give real
 * pixels for the colour and size checks.
 */
package com.dallebex.mezuzahguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.TheSaberTeam.MezuzahGuide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void markDrawsTheSourceAtTopLeftAndTheTextInRed() {
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        // The result is a 480x600 bitmap: the source at the top left, blue at (5,50), transparent
        // elsewhere such as (300,300).
        Bitmap marked = ActivityPlacementCamera.mark(source, "MMMM");
        assertEquals(480, marked.getWidth());
        assertEquals(600, marked.getHeight());
        assertEquals(Color.BLUE, marked.getPixel(5, 50));
        assertEquals(Color.TRANSPARENT, marked.getPixel(300, 300));
        boolean red = false;
        // The red text is found somewhere in the band x 20..59, y 10..27, not at one fixed pixel.
        for (int x = 20; x < 60; x++) {
            for (int y = 10; y < 28; y++) {
                red |= marked.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
    }

    @Test
    public void bitmapFromResourceScalesDownTowardTheAskedSize() {
        // splash is 600x200: its smaller side, 200, is about twice the asked 100.
        Bitmap landscape = Utils.bitmapFromResource(context, 100, 100, R.drawable.splash);
        // 600x200 comes back as 300x100: both sides halved, keeping its 3:1 shape.
        assertEquals(300, landscape.getWidth());
        assertEquals(100, landscape.getHeight());
        // The overlay is 480x640, portrait: its width, 480, is about twice the asked 200.
        assertEquals(240, Utils.bitmapFromResource(context, 200, 200, R.drawable.measure_overlay_480_640).getWidth());
        // Asked for more than it has, it keeps its size.
        assertEquals(600, Utils.bitmapFromResource(context, 1000, 1000, R.drawable.splash).getWidth());
    }

    @Test
    public void assetsAndFontsLoad() {
        assertTrue(Utils.readStringFromAssetsFile("html/get_mezuzah_1.txt", context).startsWith("<h3>Get a kosher mezuzah</h3>"));
        // A missing asset gives null instead of throwing.
        assertNull(Utils.readStringFromAssetsFile("html/missing.txt", context));
        assertNotNull(Utils.getFont_HVCB_PFM(context.getAssets()));
    }
}
