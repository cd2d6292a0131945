/*
 * Static helpers that read UTF-8 text or HTML from the app's assets, trim whitespace from styled
 * text, decode downscaled bitmaps from resources and load a font. Both asset readers build on
 * readStringFromInputStream, which drains and closes the stream. They log failures instead of
 * throwing. bitmapFromResource decodes twice, first for the size only and then with a sample size
 * from calculateInSampleSize.
 */
package com.dallebex.mezuzahguide;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class Utils
{
    //---------------------------------------------------------------------------------------
    // Constants
    //---------------------------------------------------------------------------------------
    private static final String  TAG      = Utils.class.getSimpleName();




    //--------------------------------------------------------------------------------
    public static String readStringFromInputStream(InputStream inputStream)
            throws Exception
    {
        // The stream is read in chunks of up to 65536 chars, and the loop only stops when read
        // reports end of stream.
        final char[]         buffer                = new char[64 * 1024];
        final StringBuilder  out                   = new StringBuilder();
        Reader               in                    =  new InputStreamReader(inputStream, "UTF-8");

        try {
            while (true) {
                // read may return a short count or 0; only positive counts are appended, and only
                // a negative one ends the loop.
                int rsz = in.read(buffer, 0, buffer.length);
                if (rsz > 0) {
                    out.append(buffer, 0, rsz);
                }
                if (rsz < 0)
                    break;
            }
        } finally {
            // Both closes are tried and their exceptions swallowed, so a close error never
            // replaces the result or an exception already thrown by a read.
            try {
                in.close();
            } catch (Exception ex) {
            }
            try {
                inputStream.close();
            } catch (Exception ex) {
            }
        }
        return out.toString();
    }

    //--------------------------------------------------------------------------------
    public static String readStringFromAssetsFile(String fileName, Context context)
    {
        AssetManager assetManager  = context.getAssets();
        // s stays null when the asset cannot be opened or read; the error is logged and null is
        // returned.
        String       s             = null;

        try {
            s = Utils.readStringFromInputStream(assetManager.open(fileName));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return s;
    }

    //--------------------------------------------------------------------------------
    public static Spanned readFormattedTextFromAssetsFile(String fileName, Context context)
    {
        AssetManager assetManager  = context.getAssets();
        String       s             = null;

        try {
            s = Utils.readStringFromInputStream(assetManager.open(fileName));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return Html.fromHtml(s);
    }

    //---------------------------------------------------------------------------------------
    public static CharSequence trim(CharSequence s) {
        // Works like String.trim but for any CharSequence and uses Character.isWhitespace. For "
        // ab \n", st moves to 2 and len drops from 6 to 4, which returns "ab". All-whitespace
        // input gives an empty sequence, because the second loop stops once len meets st.
        int len = s.length();
        int st = 0;

        while ((st < len) && (Character.isWhitespace(s.charAt(st)))) {
            st++;
        }
        while ((st < len) && (Character.isWhitespace(s.charAt(len - 1)))) {
            len--;
        }
        return s.subSequence(st, len);
    }

    //---------------------------------------------------------------------------------------
    public static Bitmap bitmapFromResource(Context context, int reqWidth, int reqHeight, int resId )
    {
        Resources res = context.getResources();

        // First, get the dimensions of the bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // This will tell the decoder to NOT load the bitmap into memory, only read the dimensions.
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);// Determine how much to scale down the image
        // This must be reset, or the second decode would again return no pixels; that decode now
        // uses the sample size.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    //---------------------------------------------------------------------------------------
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        final int height      = options.outHeight;
        final int width       = options.outWidth;
        int       inSampleSize = 1;

        // Take a 4000x3000 image for 800x600: it is wider than tall, so round(3000/600) gives 5.
        // Ratios under 0.5 round to 0, and BitmapFactory treats any value of 1 or less as 1.
        if (height > reqHeight || width > reqWidth) {

            // Scale by the ratio of the smaller dimension to its requested size
            if (width > height) {
                inSampleSize = Math.round((float) height / reqHeight);
            }
            else {
                inSampleSize = Math.round((float) width / reqWidth);
            }

        }

        return inSampleSize;
    }

    //---------------------------------------------------------------------------------------
    public static Typeface getFont_HVCB_PFM(AssetManager assetManager)
    {
        // Each call creates a new Typeface from the asset.
        Typeface typeface = Typeface.createFromAsset(assetManager, Config.FONT_FILENAME_HVCB_PFM);

        return typeface;
    }
}
