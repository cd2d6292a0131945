/*
 * Passes an image URI to a new instance of itself through a static field, since the launch intent
 * carries no extras. onCreate takes the URI, shows a layout, opens an ACTION_SEND chooser with the
 * image attached as JPEG, and finishes half a second later.
 */
package com.dallebex.mezuzahguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.TheSaberTeam.MezuzahGuide.R;

/**
 * Opens the e-mail chooser for a placement image and finishes itself shortly after.
 */
public class ActivityOpenChooserInPortrait extends Activity {

	private static final String TAG = ActivityOpenChooserInPortrait.class.getSimpleName();

	/**
	 * Set by sendEmailPlacement and read once in onCreate; a second call before onCreate runs
	 * replaces the first URI.
	 */
	private static Uri uriImage;

	public static void sendEmailPlacement(Context context,
			Uri uriImage) {
		ActivityOpenChooserInPortrait.uriImage = uriImage;
		Intent intent = new Intent(context, ActivityOpenChooserInPortrait.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Uri uriImageLocal = uriImage;
		uriImage = null; // not needed any more.
		Log.i(TAG, "onCreate()");
		setContentView(R.layout.activity_placement_email_chooser);

        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "mail@sample.example" });
        email.putExtra(Intent.EXTRA_SUBJECT, "Placement");
        email.setType("image/jpeg");
        email.putExtra(Intent.EXTRA_STREAM, uriImageLocal);
        // The chooser is started before the delayed finish is posted, so it opens on top of this
        // activity.
        startActivity(Intent.createChooser(email, "Choose an Email client :"));

        // Finish this activity after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
	}

}
