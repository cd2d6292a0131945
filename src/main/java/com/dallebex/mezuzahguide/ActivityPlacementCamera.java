/*
 * Runs a camera screen. The preview fills a 4:3 container sized from the display, and the
 * hold-position button takes a JPEG. A background task then rotates the JPEG to portrait,
 * stretches an overlay drawable across it, saves it under the app's external pictures folder and
 * stores a FileProvider URI in imageUri. Ask-expert returns that URI through the static
 * emailPlacementImageUri and a result code, and close goes back to the live preview. initPreview
 * and startPreview run from both onResume and surfaceChanged, and onPause stops and releases the
 * camera.
 */
package com.dallebex.mezuzahguide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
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
 * Deprecation warnings are silenced for the whole class, which uses the android.hardware.Camera
 * API and SurfaceHolder.setType.
 */
@SuppressWarnings("deprecation")
public class ActivityPlacementCamera extends Activity {

    protected static final String TAG = ActivityPlacementCamera.class.getSimpleName();

    /**
     * Result codes passed to setResult. RESULT_CODE_nothing is set in onCreate, so leaving by back
     * reports it; the other two replace it just before finish.
     */
    public static int RESULT_CODE_nothing = 100;
    public static int RESULT_CODE_tutorial = 101;
    public static int RESULT_CODE_email_placement_image = 102;

    /**
     * Static so it can still be read after this activity finishes. It is written only on the
     * ask-expert path and never cleared here.
     */
    public static Uri emailPlacementImageUri = null;

    private ImageButton btnImg_tutorial;
    private ImageButton btnImg_hold_position;
    private ImageButton btnImg_ask_expert;
    private ImageButton btnImg_close;

    private FrameLayout frameLayout_container;

    private SurfaceView preview = null;
    private SurfaceHolder previewHolder = null;
    private Camera camera = null;
    /**
     * True between camera.startPreview and the next stopPreview, so the camera's preview is
     * stopped at most once per start.
     */
    private boolean inPreview = false;
    /**
     * Set once the current camera's parameters are applied. startPreview and stopPreview do
     * nothing while it is false, and onPause resets it for the next camera.
     */
    private boolean cameraConfigured = false;

    private Camera.Size pictureSize;
    private Camera.Size previewSize;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == btnImg_tutorial) {

                setResult(RESULT_CODE_tutorial);
                ActivityPlacementCamera.this.finish();

            } else if (v == btnImg_hold_position) {

                // Hidden at once so a second tap cannot call takePicture again. startPreview shows it.
                btnImg_hold_position.setVisibility(View.GONE);
                // Only the JPEG callback is given; the shutter and raw callbacks are null, so
                // photoCallback receives the compressed bytes.
                camera.takePicture(null, null, photoCallback);

            } else if (v == btnImg_ask_expert) {

                // Nothing happens until a save has produced a URI. imageUri is cleared when a new
                // picture arrives and set again by the save task.
                if(imageUri != null){

                    setResult(RESULT_CODE_email_placement_image);
                    emailPlacementImageUri = imageUri;
                    ActivityPlacementCamera.this.finish();
                }

            } else if (v == btnImg_close) {

                // Close leaves review of a taken photo and returns to the live preview, which
                // hides close again and shows the capture button.
                startPreview();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        setResult(RESULT_CODE_nothing);
        setContentView(R.layout.activity_placement_camera);

        btnImg_tutorial = (ImageButton) findViewById(R.id.btnImg_tutorial);
        btnImg_hold_position = (ImageButton) findViewById(R.id.btnImg_hold_position);
        btnImg_ask_expert = (ImageButton) findViewById(R.id.btnImg_ask_expert);
        btnImg_close = (ImageButton) findViewById(R.id.btnImg_close);

        btnImg_tutorial.setOnClickListener(onClickListener);
        btnImg_hold_position.setOnClickListener(onClickListener);
        btnImg_ask_expert.setOnClickListener(onClickListener);
        btnImg_close.setOnClickListener(onClickListener);

        frameLayout_container = (FrameLayout) findViewById(R.id.frameLayout_container);
        ViewGroup.LayoutParams containerParams = frameLayout_container.getLayoutParams();

        preview = (SurfaceView) findViewById(R.id.preview);
        previewHolder = preview.getHolder();
        previewHolder.addCallback(surfaceCallback);
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // DEPRECATED

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidthInPixels = displayMetrics.widthPixels;
        int screenHeightInPixels = displayMetrics.heightPixels;

        // The container takes the largest 4:3 landscape box that fits the screen. A 1080x1920
        // screen has ratio 0.5625, below 4/3, so the box is 1080 wide and 810 high. A 1920x1080
        // screen has ratio 1.78, so the box is 1080 high and 1440 wide.
        if( ((double) screenWidthInPixels / (double) screenHeightInPixels) < ((double) 4 / (double)3)) {

            containerParams.width = screenWidthInPixels;
            containerParams.height = (int)(screenWidthInPixels * 0.75);

        } else {

            containerParams.height = screenHeightInPixels;
            containerParams.width = (int)(screenHeightInPixels * ((double) 4 / (double)3));
        }

        frameLayout_container.setLayoutParams(containerParams);
    }

    @Override
    public void onResume() {

        super.onResume();
        Log.d(TAG, "onResume()");

        // Camera.open with no argument opens the first back-facing camera and can return null,
        // which initPreview and startPreview check for.
        camera = Camera.open();
        // Each opened camera is configured once its surface is there. On first launch the preview
        // is started from surfaceChanged instead.
        initPreview(preview.getWidth(), preview.getHeight());
        startPreview();
    }

    @Override
    public void onPause() {

        Log.d(TAG, "onPause()");

        // The preview is stopped before release. Setting camera to null makes startPreview and
        // initPreview skip it until the next onResume, which configures the camera it opens.
        stopPreview();
        if (camera != null)
            camera.release();
        camera = null;
        inPreview = false;
        cameraConfigured = false;

        super.onPause();
    }

    // ===================================================================================================================

    private Camera.Size getBestPreviewSize(Camera.Parameters parameters) {

        // TRY TO AVOID BLURRY AND SCALE CORRECTLY
        
        Camera.Size bestSize = null;

        // First pass: among sizes whose width/height ratio lies strictly between 1.3 and 1.4, take
        // the one whose width is closest to 640, keeping the earlier size on a tie. Given
        // 1920x1080 (ratio 1.78, skipped), 1280x960 (diff 640) and 640x480 (diff 0), it picks
        // 640x480.
        int minDiff = Integer.MAX_VALUE;
        List<Camera.Size> supportedPreviewSizesList = parameters.getSupportedPreviewSizes();

        // TRY FIRST TO GET 4:3 RATIO

        for (Camera.Size size : supportedPreviewSizesList) {

            double currentSizeRatio = (double) size.width / (double) size.height;
            if( currentSizeRatio > 1.3 && currentSizeRatio < 1.4) {

                int diff = Math.abs(640 - size.width);
                if (diff < minDiff) {
                    bestSize = size;
                    minDiff = diff;
                }
            }
        }

        // IF NO 4:3 FOUND GET THE BEST AVAILABLE

        if (bestSize == null) {

            // Fallback when no 4:3 size exists: take the smallest area among sizes at least
            // 640x480, so of 1280x720 and 1920x1080 it takes 1280x720. If every size is smaller,
            // null is returned.
            for (Camera.Size size : supportedPreviewSizesList){

                if(size.width >= 640 && size.height >= 480) {

                    if (bestSize == null)

                        bestSize = size;

                    else if ((size.width * size.height) < (bestSize.width * bestSize.height)) {

                        bestSize = size;
                    }
                }
            }
        }

        return bestSize;
    }

    /**
     * Applies the same two-pass rule as getBestPreviewSize to the supported picture sizes, aiming
     * at about 640 pixels wide in 4:3 before the save task rotates the image. A null result leaves
     * the camera's default picture size in place.
     */
    private Camera.Size getBestPictureSize(Camera.Parameters parameters) {

        // TRY TO AVOID BLURRY AND SCALE CORRECTLY
        
        Camera.Size bestSize = null;

        int minDiff = Integer.MAX_VALUE;
        List<Camera.Size> supportedPictureSizesList = parameters.getSupportedPictureSizes();

        // TRY FIRST TO GET 4:3 RATIO

        for (Camera.Size size : supportedPictureSizesList) {

            double currentSizeRatio = (double) size.width / (double) size.height;
            if( currentSizeRatio > 1.3 && currentSizeRatio < 1.4) {

                int diff = Math.abs(640 - size.width);
                if (diff < minDiff) {
                    bestSize = size;
                    minDiff = diff;
                }
            }
        }

        // IF NO 4:3 FOUND GET THE BEST AVAILABLE

        if (bestSize == null) {

            for (Camera.Size size : supportedPictureSizesList){

                if(size.width >= 640 && size.height >= 480) {

                    if (bestSize == null)

                        bestSize = size;

                    else if ((size.width * size.height) < (bestSize.width * bestSize.height)) {

                        bestSize = size;
                    }
                }
            }
        }

        return bestSize;
    }

    /**
     * The surface is attached on every call, but sizes and focus are set only once per opened
     * camera, while cameraConfigured is false. width and height are only logged. If no preview
     * size qualifies, cameraConfigured stays false and the preview never starts.
     */
    private void initPreview(int width, int height) {

        Log.d(TAG, "initPreview() - width: " + width + " height: " + height);

        if (camera != null && previewHolder.getSurface() != null) {

            try {

                Log.d(TAG, "initPreview() - 1 - set prev display");
                // Attached on every call, even for an already configured camera. A failure is
                // logged and shown as a toast, and the configuration below still runs.
                camera.setPreviewDisplay(previewHolder);

            } catch (Throwable t) {

                Log.e(TAG, "Exception in setPreviewDisplay()", t);
                Toast.makeText(ActivityPlacementCamera.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            if (!cameraConfigured) {

                Log.d(TAG, "initPreview() - 2 - CONFIGURE");

                Camera.Parameters parameters = camera.getParameters();
                Camera.Size bestPreviewSize = getBestPreviewSize(parameters);
                Camera.Size bestPictureSize = getBestPictureSize(parameters);

                if (bestPreviewSize != null) {

                    parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                    if(bestPictureSize != null )
                        parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);

                    List<String> supportedFocusModes = parameters.getSupportedFocusModes();

                    if( supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }

                    camera.setParameters(parameters);
                    cameraConfigured = true;
                }
            }
        }
    }

    /**
     * Shows the live-capture controls: the capture button appears, close hides, and ask-expert is
     * disabled so no photo can be sent while previewing.
     */
    private void startPreview() {

        Log.d(TAG, "startPreview()");

        if (cameraConfigured && camera != null) {

            Log.d(TAG, "startPreview() - 1");

            camera.startPreview();
            inPreview = true;

            btnImg_ask_expert.setEnabled(false);
            btnImg_hold_position.setVisibility(View.VISIBLE);
            btnImg_close.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the review controls. This happens for any configured camera even when no preview
     * is running, so onPause also leaves the buttons in review state.
     */
    private void stopPreview() {

        Log.d(TAG, "stopPreview()");

        if (cameraConfigured && camera != null) {

            Log.d(TAG, "stopPreview() - 1");

            if (inPreview) {

                camera.stopPreview();
                inPreview = false;
            }

            btnImg_ask_expert.setEnabled(true);
            btnImg_hold_position.setVisibility(View.GONE);
            btnImg_close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * surfaceChanged fires after the surface is created and on each size or format change; it
     * reattaches the display and starts the preview. The camera is released in onPause, so
     * surfaceDestroyed does no work.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        public void surfaceCreated(SurfaceHolder holder) {

        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            initPreview(width, height);
            startPreview();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Ignore;
        }
    };

    /**
     * Called with the JPEG bytes after takePicture. stopPreview here clears inPreview and flips
     * the buttons to review mode.
     */
    Camera.PictureCallback photoCallback = new Camera.PictureCallback() {

        public void onPictureTaken(byte[] data, Camera camera) {

            Log.d(TAG, "onPictureTaken() - save photo... data.length: " + ((data != null) ? data.length : "(data is null)"));
            stopPreview();
            // Ask-expert waits for this photo's save; the earlier photo is no longer sent.
            imageUri = null;

            pictureSize = camera.getParameters().getPictureSize();
            previewSize = camera.getParameters().getPreviewSize();

            // Decoding, drawing and writing run on a background thread, and the result reaches the
            // UI only through imageUri.
            new SavePhotoTask().execute(data);
        }
    };

    /**
     * Output goes only into the fields imageFileFolder, imageFileName and imageUri; doInBackground
     * always returns null.
     */
    class SavePhotoTask extends AsyncTask<byte[], String, String> {

        @Override
        protected String doInBackground(byte[]... jpeg) {

            try {

                // The folder sits in the app-specific external pictures directory. mkdirs creates
                // any missing parents and does nothing if the folder already exists.
                imageFileFolder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/MezuzahGuide/");
                imageFileFolder.mkdirs();

                Calendar cal = Calendar.getInstance();

                // Calendar.MONTH counts from zero and no field is padded. So hour 9, minute 7 and
                // second 3 add 973 to the name, after month, day and year.
                String mon = fromInt(cal.get(Calendar.MONTH));
                String day = fromInt(cal.get(Calendar.DAY_OF_MONTH));
                String year = fromInt(cal.get(Calendar.YEAR));
                String hour = fromInt(cal.get(Calendar.HOUR_OF_DAY));
                String min = fromInt(cal.get(Calendar.MINUTE));
                String sec = fromInt(cal.get(Calendar.SECOND));

                String timeStamp =  mon + day + year + hour + min + sec;

                imageFileName = null;
                imageFileName = new File(imageFileFolder, "placement_" + timeStamp + ".jpg");

                // An earlier file with the same name is deleted and recreated empty before the new
                // image is written.
                if (imageFileName.exists()) {
                    imageFileName.delete();
                }

                imageFileName.createNewFile();

                Matrix matrix = new Matrix();
                // A positive angle rotates clockwise in Android's coordinates, so a 640x480
                // capture becomes 480x640 portrait.
                matrix.postRotate(90);

                Bitmap photoBitmapTmp = BitmapFactory.decodeByteArray(jpeg[0], 0, jpeg[0].length);
                // If the data cannot be decoded, the task returns leaving the empty file just
                // created, and imageUri stays null.
                if(photoBitmapTmp == null){
                    return(null);
                }

                int photoTmpHeight = photoBitmapTmp.getHeight();
                int photoTmpWidth = photoBitmapTmp.getWidth();

                // createBitmap applies the rotation with filtering. The decoded original is
                // recycled right after, freeing its pixels before more bitmaps are allocated.
                Bitmap photoBitmap = Bitmap.createBitmap(photoBitmapTmp, 0, 0, photoTmpWidth, photoTmpHeight, matrix, true);
                photoBitmapTmp.recycle();

                photoTmpHeight = photoBitmap.getHeight();
                photoTmpWidth = photoBitmap.getWidth();

                // The overlay is scaled into a rectangle spanning the rotated photo, whatever the
                // drawable's own size. It is drawn after the photo, so it sits on top.
                Bitmap watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.measure_overlay_480_640);

                Bitmap outputBitmap = Bitmap.createBitmap(photoTmpWidth, photoTmpHeight, photoBitmap.getConfig());
                Canvas canvas = new Canvas(outputBitmap);
                canvas.drawBitmap(photoBitmap, 0f, 0f, null);
                canvas.drawBitmap(watermarkBitmap, null, new Rect(0, 0, photoTmpWidth - 1, photoTmpHeight - 1), null);

                FileOutputStream fos = new FileOutputStream(imageFileName);
                outputBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

                // The authority is the package name plus ".provider", and it must match a
                // FileProvider declared in the manifest. Any exception before this line leaves
                // imageUri null.
                imageUri = FileProvider.getUriForFile(ActivityPlacementCamera.this, getApplicationContext().getPackageName()+ ".provider", imageFileName);

                fos.close();

            } catch (Exception e) {

                Log.e(TAG, "Exception in photoCallback", e);
            }

            return (null);
        }
    }

    /**
     * Copies src to the top-left of a fixed 480x600 bitmap, cropping anything beyond that. It then
     * writes the text red, underlined and at size 18, starting at x 20 with its baseline at y 25.
     */
    public static Bitmap mark(Bitmap src, String watermark) {

        Bitmap result = Bitmap.createBitmap(480, 600, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0f, 0f, null);

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(18f);
        paint.setAntiAlias(true);
        paint.setUnderlineText(true);

        canvas.drawText(watermark, 20f, 25f, paint);

        return result;
    }

    public String fromInt(int val) {

        return String.valueOf(val);
    }

    File imageFileFolder;
    File imageFileName ;

    /**
     * Asks the media scanner to index the file at the given path. msConn is assigned before
     * connect so the client callbacks can use it. When the scan completes, the connection is
     * closed and imageUri is replaced by the URI the scanner returns.
     */
    public void scanPhoto(final String imageFileName){

        // GENERATE A GLOBAL IMAGE URI

        msConn = new MediaScannerConnection(ActivityPlacementCamera.this, new MediaScannerConnection.MediaScannerConnectionClient() {

            public void onMediaScannerConnected() {

                msConn.scanFile(imageFileName, null);
                Log.i(TAG, "connection established");
            }

            public void onScanCompleted(String path, Uri uri) {

                msConn.disconnect();
                imageUri = uri;
                Log.i(TAG, "scan completed");
                Log.d(TAG, "PATH: [" + path + "]");
                Log.d(TAG, "URI: [" + imageUri.toString() + "]");
            }
        });

        msConn.connect();
    }


    MediaScannerConnection msConn;
    /**
     * Written on the save task's thread and read on the UI thread, hence volatile. Null means no
     * saved photo is ready for ask-expert.
     */
    volatile Uri imageUri;
}
