/*
 * Runs a camera screen that takes one photo, turns it a quarter turn, saves it as a JPEG under the
 * app's external pictures folder and publishes a content URI for the form screen. onResume opens
 * the camera. initPreview then sets the display, sizes and focus mode, and startPreview runs the
 * preview. surfaceChanged makes the same two calls when the surface arrives later. Capture runs an
 * optional autofocus and then takePicture, whose callback stops the preview and hands the bytes to
 * a background save task. The static imageUri passes the photo on: it is cleared on create and on
 * each capture, set by the save task, and read by the upload button and the form screen.
 */
package com.dallebex.mezuzahguide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.TheSaberTeam.MezuzahGuide.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

/**
 * The buttons follow the preview state. While previewing, only capture is enabled. After
 * stopPreview, cancel (retake) and upload are enabled, and upload still waits for a saved photo.
 */
public class ActivityAuthenticateCamera extends Activity {

    protected static final String TAG = ActivityAuthenticateCamera.class.getSimpleName();

    private SurfaceView preview = null;
    private SurfaceHolder previewHolder = null;
    private Camera camera = null;
    private Camera.Size pictureSize;
    private Camera.Size previewSize;
    /**
     * inPreview is true between camera.startPreview and the matching stop. cameraConfigured says
     * whether parameters were applied to the currently opened camera. onPause resets both so the
     * next camera is set up again.
     */
    private boolean inPreview = false;
    private boolean cameraConfigured = false;
    /**
     * Becomes true only when the camera supports FOCUS_MODE_AUTO; the capture path then focuses
     * before shooting.
     */
    private boolean autofocus = false;
    private ImageButton btnImg_cancel, btnImg_capture, btnImg_upload;
    private FrameLayout frameLayout_container;

    File imageFileFolder;
    /**
     * Written on the save task's worker thread and read on the UI thread, so volatile makes the
     * write visible across threads.
     */
    public static volatile Uri imageUri;
    File imageFileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops a URI left from an earlier visit, so upload does nothing until a new photo is
        // saved.
        imageUri = null;
        setContentView(R.layout.activity_authenticate_camera);

        btnImg_cancel = findViewById(R.id.btnImg_cancel);
        btnImg_capture = findViewById(R.id.btnImg_capture);
        btnImg_upload = findViewById(R.id.btnImg_upload);

        btnImg_cancel.setOnClickListener(onClickListener);
        btnImg_capture.setOnClickListener(onClickListener);
        btnImg_upload.setOnClickListener(onClickListener);

        frameLayout_container = findViewById(R.id.frameLayout_container);
        ViewGroup.LayoutParams lp = frameLayout_container.getLayoutParams();

        preview = findViewById(R.id.preview);
        previewHolder = preview.getHolder();
        previewHolder.addCallback(surfaceCallback);
        // Older platform versions need this surface type for camera preview; newer ones ignore it.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidthInPixels = metrics.widthPixels;
        int screenHeightInPixels = metrics.heightPixels;
        // The container is sized to a 4:3 box that fits the screen. For a 1080x1920 portrait
        // screen, the ratio 0.5625 is below 1.333, so the box is 1080 wide by 810 high. For
        // 1920x1080, the ratio 1.78 gives a box 1080 high by 1440 wide.
        double displayRatio = (double) screenWidthInPixels / (double) screenHeightInPixels;
        double previewRatio = 4 / 3.0;

        if (displayRatio < previewRatio) {
            lp.width = screenWidthInPixels;
            lp.height = (int) ((double) screenWidthInPixels * 0.75);
        } else {
            lp.height = screenHeightInPixels;
            lp.width = (int) ((double) screenHeightInPixels * previewRatio);
        }

        frameLayout_container.setLayoutParams(lp);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancel acts as retake: it restarts the preview only if it was stopped.
            if (view == btnImg_cancel) {
                if (!inPreview)
                    startPreview();
            } else if (view == btnImg_capture) {
                // Stops a second tap from starting another capture before this one is done;
                // startPreview enables capture again.
                btnImg_capture.setEnabled(false);

                if (autofocus) {
                    // The focus result is ignored, so the picture is taken whether or not focusing
                    // succeeded.
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean b, Camera camera) {
                            camera.takePicture(null, null, photoCallback);
                        }
                    });
                } else {
                    camera.takePicture(null, null, photoCallback);
                }
            } else if (view == btnImg_upload) {
                // Upload does nothing until the save task has set imageUri. When the permission
                // screen launched this activity, finishing here also lets that screen finish.
                if (imageUri != null) {
                    Intent intent = new Intent(ActivityAuthenticateCamera.this,
                            ActivityHomeAuthenticateForm.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Without permission this returns with camera still null; onPause then catches the failed
        // release.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "onResume() - App has no permission to access camera");
                return;
            }
        }
        // From here, surfaceChanged or startPreview can drive the preview. A camera opened again
        // after a pause is configured here, as its surface may already be there.
        camera = Camera.open();
        // If the surface is not ready, initPreview and startPreview do nothing here, and
        // surfaceChanged does the setup later.
        initPreview(preview.getWidth(), preview.getHeight());
        startPreview();
    }

    @Override
    public void onPause() {
        // Stop before release, then clear the flags, so the next opened camera goes through
        // initPreview's configuration again.
        stopPreview();
        try {
            camera.release();
        } catch (Exception ex) {
            Log.w(TAG, "Exception on camera release. Probably it was not previously opened due to missing user permission, "
                    + "first time app was trying to use camera.");
        }
        camera = null;
        inPreview = false;
        cameraConfigured = false;
        super.onPause();
    }

    /**
     * Prefers a 4:3 size whose width is closest to 1280; otherwise the smallest size of at least 1280x960.
     */
    private Camera.Size getBestPreviewSize(Camera.Parameters parameters) {
        int desiredWidth = 1280;
        int desiredHeight = 960;
        int minDiff = Integer.MAX_VALUE;

        Camera.Size result = null;

        // Suppose the supported sizes are 1920x1080, 1280x960 and 640x480. Only the last two are
        // near 4:3, and 1280x960 wins with a difference of 0 against 640. On equal differences,
        // the size listed first is kept.
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            double sizeRatio = (double) size.width / (double) size.height;
            // The window 1.3–1.4 admits 4:3 (1.333) and rejects 3:2 (1.5) and 16:9 (1.778).
            if (sizeRatio > 1.3 && sizeRatio < 1.4) {
                int diff = Math.abs(desiredWidth - size.width);
                if (diff < minDiff) {
                    result = size;
                    minDiff = diff;
                }
            }
        }

        // Fallback when no 4:3 size exists. With only 1920x1080 and 1280x720, only 1920x1080
        // reaches a height of 960, so it is returned. If nothing qualifies, the result is null.
        if (result == null) {
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (size.width >= desiredWidth && size.height >= desiredHeight) {
                    if (result == null || size.width * size.height < result.width * result.height) {
                        result = size;
                    }
                }
            }
        }

        return (result);
    }

    /**
     * Picks the 4:3 picture size whose width is closest to 1280, using the same fallback rule as
     * getBestPreviewSize on the picture sizes. May return null.
     */
    private Camera.Size getBestPictureSize(Camera.Parameters parameters) {
        int desiredWidth = 1280;
        int desiredHeight = 960;
        int minDiff = Integer.MAX_VALUE;

        Camera.Size result = null;
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            double sizeRatio = (double) size.width / (double) size.height;
            if (sizeRatio > 1.3 && sizeRatio < 1.4) {
                // For picture sizes 4000x3000 and 1600x1200, the differences are 2720 and 320, so
                // 1600x1200 is chosen.
                int diff = Math.abs(desiredWidth - size.width);
                if (diff < minDiff) {
                    result = size;
                    minDiff = diff;
                }
            }
        }

        if (result == null) {
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                if (size.width >= desiredWidth && size.height >= desiredHeight) {
                    if (result == null || size.width * size.height < result.width * result.height) {
                        result = size;
                    }
                }
            }
        }

        return (result);
    }

    private void initPreview(int width, int height) {
        if (camera != null && previewHolder.getSurface() != null) {
            try {
                Log.d(TAG, "initPreview() - 1 - set prev display");
                // A failure here is logged and shown as a toast, but configuration still goes on.
                camera.setPreviewDisplay(previewHolder);
            } catch (Throwable t) {
                Log.e(TAG, "Exception in setPreviewDisplay()", t);
                Toast.makeText(ActivityAuthenticateCamera.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            // Parameters are set only once per opened camera.
            if (!cameraConfigured) {
                Log.d(TAG, "initPreview() - 2 - CONFIGURE");
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size previewSize = getBestPreviewSize(parameters);
                Camera.Size pictureSize = getBestPictureSize(parameters);

                // Without a usable preview size, nothing is applied and cameraConfigured stays
                // false. startPreview then does nothing, and each later surfaceChanged tries
                // again.
                if (previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                    if (pictureSize != null) {
                        parameters.setPictureSize(pictureSize.width, pictureSize.height);
                    }

                    List<String> focusModes = parameters.getSupportedFocusModes();

                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        autofocus = true;
                    }
                    camera.setParameters(parameters);
                    cameraConfigured = true;
                }
            }
        }
    }

    /**
     * Starts the camera preview and enables only the capture button.
     */
    private void startPreview() {
        if (cameraConfigured && camera != null) {
            camera.startPreview();
            inPreview = true;
            btnImg_capture.setEnabled(true);
            btnImg_cancel.setEnabled(false);
            btnImg_upload.setEnabled(false);
        }
    }

    private void stopPreview() {
        // Even when the preview is already stopped, this still switches the buttons to the
        // retake/upload state.
        if (cameraConfigured && camera != null) {
            if (inPreview) {
                camera.stopPreview();
                inPreview = false;
            }
            btnImg_capture.setEnabled(false);
            btnImg_cancel.setEnabled(true);
            btnImg_upload.setEnabled(true);
        }
    }

    /**
     * surfaceChanged fires after the surface is created and on every size change, so setup and
     * preview start are driven from there. Camera release is left to onPause.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            initPreview(width, height);
            startPreview();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    Camera.PictureCallback photoCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d(TAG, "onPictureTaken() - save photo... data.length: " + ((data != null) ? data.length : "(data is null)"));

            // takePicture halts the preview by itself. This call keeps inPreview and the buttons
            // in step, enabling retake and upload.
            stopPreview();
            // Upload waits for this photo's save; the earlier photo is no longer offered.
            imageUri = null;

            pictureSize = camera.getParameters().getPictureSize();
            previewSize = camera.getParameters().getPreviewSize();

            // Decoding, rotating and writing the JPEG happen off the UI thread.
            new SavePhotoTask().execute(data);
        }
    };

    /**
     * The task returns null in every case. The only sign of success is imageUri becoming non-null,
     * which the upload button checks when tapped.
     */
    class SavePhotoTask extends AsyncTask<byte[], String, String> {
        @Override
        protected String doInBackground(byte[]... data) {
            try {
                imageFileFolder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        + "/MezuzahGuideAuthenticate/");
                imageFileFolder.mkdirs();

                Calendar cal = Calendar.getInstance();
                // Fields are joined without padding or separators, and MONTH counts from zero. Any
                // file already carrying the resulting name is deleted and replaced just below.
                String s_date = fromInt(cal.get(Calendar.MONTH))
                        + fromInt(cal.get(Calendar.DATE))
                        + fromInt(cal.get(Calendar.YEAR))
                        + fromInt(cal.get(Calendar.HOUR_OF_DAY))
                        + fromInt(cal.get(Calendar.MINUTE))
                        + fromInt(cal.get(Calendar.SECOND));

                imageFileName = null;
                imageFileName = new File(imageFileFolder, "authenticate_" + s_date + ".jpg");

                if (imageFileName.exists())
                    imageFileName.delete();

                imageFileName.createNewFile();

                Matrix matrix = new Matrix();
                // A quarter turn clockwise swaps the dimensions, so a 1280x960 decode becomes
                // 960x1280.
                matrix.postRotate(90);

                Bitmap bitmap = BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
                // Bytes that do not decode end the task with imageUri still null.
                if (bitmap == null) {
                    return null;
                }
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                Bitmap bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                // Frees the decoded original as soon as the rotated copy exists, so both are not
                // held for the rest of the task.
                bitmap.recycle();

                // The new bitmap takes the swapped size; drawing at the origin copies the rotated
                // image into it.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapHeight, bitmapWidth, bitmapRotated.getConfig());
                Canvas canvas = new Canvas(rotatedBitmap);
                canvas.drawBitmap(bitmapRotated, 0f, 0f, null);

                FileOutputStream outStream = new FileOutputStream(imageFileName);

                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                // The authority, package name plus ".provider", must match a FileProvider the app
                // declares, or getUriForFile throws. The URI is set only after compress has
                // written the file.
                imageUri = FileProvider.getUriForFile(ActivityAuthenticateCamera.this,
                        getApplicationContext().getPackageName() + ".provider", imageFileName);

                outStream.close();
            } catch (Exception ex) {
                // Any failure is logged and leaves imageUri null, so upload stays inactive.
                Log.w(TAG, "Exception in photoCallback", ex);
            }
            return (null);
        }
    }

    /**
     * Convert integer to string.
     *
     * @param i integer
     * @return integer converted to string
     */
    public String fromInt(int i) {
        return String.valueOf(i);
    }
}
