/*
 * Guards another activity behind the camera permission. The target class comes from the
 * nextActivityClass extra. When the permission is already held, or on versions before API 23, the
 * target starts straight from onCreate. Otherwise it starts from onRequestPermissionsResult once
 * the user accepts. The target's result code is passed on through setResult before this activity
 * closes.
 */
package com.dallebex.mezuzahguide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

public class ActivityCameraPermissions extends Activity {

    private static final String TAG = ActivityCameraPermissions.class.getSimpleName();

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;

    /**
     * Read in onCreate; both start paths depend on it.
     */
    private Class nextClz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");

        Intent intent = getIntent();
        nextClz = (Class) intent.getSerializableExtra("nextActivityClass");

        boolean cameraPermissionsGranted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.CAMERA};
                requestPermissions(permissions, CAMERA_PERMISSION_REQUEST_CODE);
                cameraPermissionsGranted = false;
            }
        }
        if (cameraPermissionsGranted) {
            Intent nextIntent = new Intent(this, nextClz);
            // Request code 900 is what onActivityResult matches to forward the result.
            startActivityForResult(nextIntent, 900);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as when the request is interrupted, counts as a
            // decline.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // User accepted the permissions
                Intent nextIntent = new Intent(this, nextClz);
                startActivityForResult(nextIntent, 900);
                // Zero resources turn off the transition animation when the target opens.
                overridePendingTransition(0, 0);
            } else // User declined permissions
            {
                Toast.makeText(this, "You declined to allow the app to access your camera", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "onActivityResul() - requestCode: " + requestCode + " resultCode: " + resultCode);

        if (requestCode == 900) // If we are returning from the next activity we take its result and close this activity
        {
            setResult(resultCode); // Getting result from next activity
        }

        // Closes for any request code. Only 900 copies the result code; other codes leave the
        // default result.
        finish();
    }
}
