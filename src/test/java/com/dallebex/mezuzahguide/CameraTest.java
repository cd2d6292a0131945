/*
 * Drives the camera screens, the camera-permission gate, the authentication form and the placement
 * flow through Robolectric, without starting a real camera. A shadow SurfaceView hands out a
 * holder whose Surface is real, so camera previews can start on it. Helpers grant the camera
 * permission, build a blue 640x480 JPEG, poll for saves that finish off the main thread, fire the
 * surface-changed callback and check that a saved photo lies in the expected pictures folder,
 * turned to portrait. Robolectric records started activities but does not run them, so each test
 * builds the next screen itself and hands results back with receiveResult. Static fields such as
 * imageUri carry photos between screens, so a test sets or clears them before it builds the screen
 * that reads them.
 */
package com.dallebex.mezuzahguide;

import static com.dallebex.mezuzahguide.TestApp.asset;
import static com.dallebex.mezuzahguide.TestApp.assertTab;
import static com.dallebex.mezuzahguide.TestApp.chooserTarget;
import static com.dallebex.mezuzahguide.TestApp.click;
import static com.dallebex.mezuzahguide.TestApp.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.TheSaberTeam.MezuzahGuide.R;
import com.dallebex.mezuzahguide.pages.FragmentPageHome;
import com.dallebex.mezuzahguide.pages.FragmentPagePlacement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * NATIVE graphics make compress, decode and getPixel work on real pixels, which the size and
 * colour checks need; the config installs the phone shadow for every SurfaceView in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.ShadowPhoneSurfaceView.class)
public class CameraTest {

    /** The phone's preview surface: Robolectric's holder has none, and the screens preview only on one. */
    @Implements(SurfaceView.class)
    public static class ShadowPhoneSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadow, so every getHolder call on the same view returns the same object;
         * the last check in assertConfiguresEachCameraItOpens compares it with the camera's
         * preview display.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                // A new Surface on each call, so each caller gets a surface that is not null.
                return new Surface();
            }
        };

        /**
         * Replaces SurfaceView.getHolder for every shadowed view, so the screens' own calls also
         * reach the fake holder.
         */
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * FileProvider URIs for saved photos carry this authority; the tests compare it with saved
     * URIs and use it to build photo URIs by hand.
     */
    private static final String AUTHORITY = "com.TheSaberTeam.MezuzahGuide.provider";

    @Before
    public void forgetPathsOfEarlierTests() {
        // FileProvider keeps its roots in a static cache, and each test has its own files folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private static void grantCamera() {
        // Granted on the application's shadow, so permission checks in any activity built later in
        // the same test see the camera as allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A 640x480 JPEG as the phone's camera hands it over. */
    private static byte[] photo() {
        // Landscape 640x480, the size surfaceReady reports; assertSavedTurned expects the saved
        // file at 480x640.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // A solid blue background lets the placement test tell the red marking apart from the
        // photo.
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 polls of 20 ms, about ten seconds, for a background save; the assert after
        // the loop turns a timeout into a failure instead of a hang.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    private static Camera camera(Activity screen) {
        // Reads the private field by reflection, so both camera screens must keep it named camera;
        // after a pause and resume it returns the newly opened camera.
        return ReflectionHelpers.getField(screen, "camera");
    }

    /** Fires the surface callbacks that the phone fires once the preview has a size. */
    private static void surfaceReady(Activity screen, SurfaceHolder.Callback callback) {
        SurfaceView preview = screen.findViewById(R.id.preview);
        // A 4:3 size, 640 wide by 480 high, as a landscape phone reports it.
        callback.surfaceChanged(preview.getHolder(), 0, 640, 480);
        assertTrue(shadowOf(camera(screen)).isPreviewing());
        FrameLayout box = screen.findViewById(R.id.frameLayout_container);
        // Checks a 4:3 container without fixing its pixels: for 640x480, 640*3 = 1920 = 480*4.
        assertEquals(box.getLayoutParams().width * 3, box.getLayoutParams().height * 4);
    }

    private static Bitmap decode(File file) throws IOException {
        // try-with-resources closes the stream even if decoding throws; decodeStream gives null
        // for data it cannot read, and the size checks that follow would then fail.
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap assertSavedTurned(Uri uri, File file, String folder) throws IOException {
        assertEquals(AUTHORITY, uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());
        // The file must sit in its own folder under the app's external Pictures directory, so
        // authentication and placement photos stay apart.
        assertEquals(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder),
                file.getParentFile());
        Bitmap saved = decode(file);
        // Width 480 and height 640: the 640x480 photo was turned a quarter turn into portrait
        // before saving.
        assertEquals(480, saved.getWidth());
        assertEquals(640, saved.getHeight());
        return saved;
    }

    @Test
    public void permissionGateAsksThenStartsTheNextScreenAndRelaysItsResult() {
        Intent intent = new Intent().putExtra("nextActivityClass", ActivityPlacementCamera.class);
        // On setup the gate asks for CAMERA; Robolectric records the request and the
        // ACTION_REQUEST_PERMISSIONS intent behind it.
        ActivityCameraPermissions gate = Robolectric.buildActivity(ActivityCameraPermissions.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gate).getNextStartedActivity().getAction());

        grantCamera();
        // After a grant the gate starts the class named in nextActivityClass for a result, with
        // request code 900.
        gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult next = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals(900, next.requestCode);
        assertEquals(ActivityPlacementCamera.class.getName(), next.intent.getComponent().getClassName());

        // Whatever result the next screen returns is copied into the gate's own result, and the
        // gate finishes so the caller sees it.
        shadowOf(gate).receiveResult(next.intent, ActivityPlacementCamera.RESULT_CODE_tutorial, null);
        assertEquals(ActivityPlacementCamera.RESULT_CODE_tutorial, shadowOf(gate).getResultCode());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void permissionGateDeclinedShowsAToastAndCloses() {
        Intent intent = new Intent().putExtra("nextActivityClass", ActivityAuthenticateCamera.class);
        ActivityCameraPermissions gate = Robolectric.buildActivity(ActivityCameraPermissions.class, intent).setup().get();
        // A DENIED result shows the toast and finishes the gate without starting any screen.
        gate.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You declined to allow the app to access your camera", ShadowToast.getTextOfLatestToast());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void authenticateCameraSavesTheTurnedPhotoThenUploads() throws Exception {
        grantCamera();
        ActivityAuthenticateCamera screen = Robolectric.buildActivity(ActivityAuthenticateCamera.class).setup().get();
        surfaceReady(screen, screen.surfaceCallback);
        View capture = screen.findViewById(R.id.btnImg_capture);
        View upload = screen.findViewById(R.id.btnImg_upload);
        // Upload stays disabled until a picture has been taken.
        assertFalse(upload.isEnabled());

        // Robolectric's camera hands over an empty picture: nothing is saved and upload does nothing.
        click(capture);
        // Capture disables itself while a shot is in progress; the autofocus callback is what goes
        // on to take the picture.
        assertFalse(capture.isEnabled());
        shadowOf(camera(screen)).invokeAutoFocusCallback(true, camera(screen));
        assertTrue(upload.isEnabled());
        click(upload);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Cancel restarts the preview and disables upload again, dropping the unsaved shot.
        click(screen.findViewById(R.id.btnImg_cancel));
        assertTrue(shadowOf(camera(screen)).isPreviewing());
        assertFalse(upload.isEnabled());

        click(capture);
        shadowOf(camera(screen)).invokeAutoFocusCallback(true, camera(screen));
        // Real JPEG bytes are fed by hand, as the shadow camera hands over none; the save runs off
        // the main thread, hence the wait on the static imageUri.
        screen.photoCallback.onPictureTaken(photo(), camera(screen));
        await(() -> ActivityAuthenticateCamera.imageUri != null);
        assertSavedTurned(ActivityAuthenticateCamera.imageUri, screen.imageFileName, "MezuzahGuideAuthenticate");

        // With a saved photo, upload starts the form and finishes the camera screen, so back from
        // the form does not return to it.
        click(upload);
        assertEquals(ActivityHomeAuthenticateForm.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void authenticateFormSendsTheDetailsAndThePhoto() {
        Uri photo = Uri.parse("content://" + AUTHORITY + "/pictures/MezuzahGuideAuthenticate/authenticate_1.jpg");
        // The form reads the static imageUri, so it must be set before the form is built.
        ActivityAuthenticateCamera.imageUri = photo;
        // Turning the phone recreates the form, which keeps the photo.
        ActivityHomeAuthenticateForm form = Robolectric.buildActivity(ActivityHomeAuthenticateForm.class).setup().recreate().get();
        CheckedTextView yes = form.findViewById(R.id.btn_cracks_yes);
        CheckedTextView no = form.findViewById(R.id.btn_cracks_no);
        // Yes and no act as a pair: checking one unchecks the other.
        click(yes);
        assertTrue(yes.isChecked());
        assertFalse(no.isChecked());
        ((EditText) form.findViewById(R.id.editText_inches)).setText("6");
        ((Spinner) form.findViewById(R.id.spinner_material)).setSelection(1);

        // Submit starts a chooser; peek leaves it queued, and it is kept so its result can be fed
        // back to the form later.
        click(form.findViewById(R.id.btn_submit));
        Intent chooser = shadowOf(form).peekNextStartedActivity();
        Intent email = chooserTarget(form);
        assertEquals("Authentication", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Each answer is one "label: value" line joined by "\n"; spinner position 1 shows as
        // Paper.
        assertEquals("Cracks in the letters? Yes\nApprox. inches of scroll: 6\nMaterial: Paper", email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(photo, email.getParcelableExtra(Intent.EXTRA_STREAM));

        click(no);
        ((EditText) form.findViewById(R.id.editText_inches)).setText("");
        click(form.findViewById(R.id.btn_submit));
        assertEquals("Cracks in the letters? No\nMaterial: Paper", chooserTarget(form).getStringExtra(Intent.EXTRA_TEXT));

        // RESULT_OK from the chooser opens the thank-you dialog, and its positive button finishes
        // the form.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, null);
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you!", shadowOf(thanks).getTitle().toString());
        click(thanks.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(form.isFinishing());
    }

    @Test
    public void authenticateFormWithoutAPhotoSubmitsNothingAndBackCloses() {
        // Cleared because imageUri is static and an earlier test may have left a photo in it.
        ActivityAuthenticateCamera.imageUri = null;
        ActivityHomeAuthenticateForm form = Robolectric.buildActivity(ActivityHomeAuthenticateForm.class).setup().get();
        // With no photo, submit starts nothing at all, not even a chooser.
        click(form.findViewById(R.id.btn_submit));
        assertNull(shadowOf(form).getNextStartedActivity());
        click(form.findViewById(R.id.btn_back));
        assertTrue(form.isFinishing());
    }

    /** Each screen sets only what the camera lists, and configures the camera it opens on coming back. */
    private static void assertConfiguresEachCameraItOpens(ActivityController<? extends Activity> controller,
                                                          SurfaceHolder.Callback callback) {
        Activity screen = controller.get();
        surfaceReady(screen, callback);
        Camera.Parameters set = camera(screen).getParameters();
        // Of the listed 1920x1080 and 4000x2250, the screen chooses 1920, not the largest.
        assertEquals(1920, set.getPictureSize().width);
        // Fixed is the only listed mode, so the screen keeps it instead of asking for autofocus.
        assertEquals(Camera.Parameters.FOCUS_MODE_FIXED, set.getFocusMode());
        controller.pause();
        set.setPictureSize(1280, 960); // the camera opened on coming back starts from its defaults
        controller.resume();
        // After resume the reopened camera again reports 1920, so the screen sets the parameters
        // again on each camera it opens.
        assertEquals(1920, camera(screen).getParameters().getPictureSize().width);
        assertTrue(shadowOf(camera(screen)).isPreviewing());
        // The reopened camera previews on the existing holder without a new surfaceChanged call.
        assertEquals(((SurfaceView) screen.findViewById(R.id.preview)).getHolder(), shadowOf(camera(screen)).getPreviewDisplay());
    }

    @Test
    public void bothCamerasSuitAFixedFocusCameraWithoutFourThreePicturesAndComeBackConfigured() {
        grantCamera();
        Camera phone = Camera.open();
        // Parameters set on this camera are what the screens' cameras report later in the test; it
        // is released so the screens can open their own.
        Camera.Parameters supported = phone.getParameters();
        // Picture sizes are only 16:9 and preview sizes only 4:3.
        supported.set("picture-size-values", "1920x1080,4000x2250");
        supported.set("preview-size-values", "1280x960,1600x1200");
        supported.set("focus-mode", Camera.Parameters.FOCUS_MODE_FIXED);
        shadowOf(supported).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_FIXED);
        phone.release();

        ActivityController<ActivityAuthenticateCamera> authenticate = Robolectric.buildActivity(ActivityAuthenticateCamera.class).setup();
        assertConfiguresEachCameraItOpens(authenticate, authenticate.get().surfaceCallback);
        ActivityController<ActivityPlacementCamera> placement = Robolectric.buildActivity(ActivityPlacementCamera.class).setup();
        assertConfiguresEachCameraItOpens(placement, placement.get().surfaceCallback);
    }

    @Test
    public void aTapBeforeTheNewPhotoIsSavedSendsNoEarlierPhoto() {
        grantCamera();
        List<Runnable> saves = new ArrayList<>();
        // Each save task is queued instead of run, so the test decides when each save finishes.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);

        ActivityAuthenticateCamera authenticate = Robolectric.buildActivity(ActivityAuthenticateCamera.class).setup().get();
        surfaceReady(authenticate, authenticate.surfaceCallback);
        authenticate.photoCallback.onPictureTaken(photo(), camera(authenticate));
        // The first save finishes; after cancel a second picture is taken whose save is still
        // queued, and upload must not send the first photo.
        saves.remove(0).run();
        click(authenticate.findViewById(R.id.btnImg_cancel));
        authenticate.photoCallback.onPictureTaken(photo(), camera(authenticate));
        click(authenticate.findViewById(R.id.btnImg_upload));
        assertNull(shadowOf(authenticate).getNextStartedActivity());

        ActivityPlacementCamera placement = Robolectric.buildActivity(ActivityPlacementCamera.class).setup().get();
        surfaceReady(placement, placement.surfaceCallback);
        placement.photoCallback.onPictureTaken(photo(), camera(placement));
        // The newest task is the placement save, since the second authentication save still waits
        // at the head of the list.
        saves.remove(saves.size() - 1).run();
        click(placement.findViewById(R.id.btnImg_close));
        placement.photoCallback.onPictureTaken(photo(), camera(placement));
        click(placement.findViewById(R.id.btnImg_ask_expert));
        // While the second save waits, ask-expert does nothing; once it runs, the screen finishes
        // and hands over the new photo's URI.
        assertFalse(placement.isFinishing());
        saves.remove(saves.size() - 1).run();
        click(placement.findViewById(R.id.btnImg_ask_expert));
        assertTrue(placement.isFinishing());
        assertEquals(placement.imageUri, ActivityPlacementCamera.emailPlacementImageUri);
    }

    private static Intent openPlacementCamera(ActivityMain main) {
        click(main, FragmentPagePlacement.class, R.id.btnImg_start);
        // Main starts the permission gate for a result, naming the placement camera as the screen
        // to open next.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityMain.REQUEST_CODE_PLACEMENT_CAMERA, request.requestCode);
        // Also drains the plain started-activity queue, so the assertNull after back sees only
        // starts made later.
        shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCameraPermissions.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(ActivityPlacementCamera.class, request.intent.getSerializableExtra("nextActivityClass"));
        return request.intent;
    }

    @Test
    public void placementIntroOpensThePlacementCameraForAResult() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        click(main.findViewById(R.id.toggleButton_tab_placement));
        View intro = top(main, FragmentPagePlacement.class).getView();
        assertEquals(asset("html/placement_text_01.txt"), ((TextView) intro.findViewById(R.id.textView_text1)).getText().toString());
        openPlacementCamera(main);
    }

    @Test
    public void placementCameraSavesTheMeasuredPhotoAndReturnsToMain() throws Exception {
        grantCamera();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        click(main.findViewById(R.id.toggleButton_tab_placement));

        // Back: nothing more happens.
        Intent request = openPlacementCamera(main);
        // The camera screen is built apart from the recorded request; its result reaches main only
        // through receiveResult.
        ActivityPlacementCamera screen = Robolectric.buildActivity(ActivityPlacementCamera.class).setup().get();
        screen.onBackPressed();
        // Back sets RESULT_CODE_nothing; main then starts nothing and stays on tab 1.
        assertEquals(ActivityPlacementCamera.RESULT_CODE_nothing, shadowOf(screen).getResultCode());
        shadowOf(main).receiveResult(request, ActivityPlacementCamera.RESULT_CODE_nothing, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTab(main, 1);

        request = openPlacementCamera(main);
        screen = Robolectric.buildActivity(ActivityPlacementCamera.class).setup().get();
        surfaceReady(screen, screen.surfaceCallback);
        View hold = screen.findViewById(R.id.btnImg_hold_position);
        View close = screen.findViewById(R.id.btnImg_close);
        View askExpert = screen.findViewById(R.id.btnImg_ask_expert);
        // Hold stops the picture and shows close; close restarts the preview, shows hold again and
        // leaves ask-expert disabled while no photo is saved.
        click(hold);
        assertEquals(View.VISIBLE, close.getVisibility());
        click(close);
        assertTrue(shadowOf(camera(screen)).isPreviewing());
        assertEquals(View.VISIBLE, hold.getVisibility());
        assertFalse(askExpert.isEnabled());

        click(hold);
        screen.photoCallback.onPictureTaken(photo(), camera(screen));
        // The lambda needs an effectively final variable, and screen is assigned again below.
        ActivityPlacementCamera saving = screen;
        await(() -> saving.imageUri != null);
        Bitmap saved = assertSavedTurned(screen.imageUri, screen.imageFileName, "MezuzahGuide");
        // A red mark shows at one sampled point while another keeps the photo's blue, so the
        // marking is drawn into the saved file.
        assertTrue(Color.red(saved.getPixel(390, 150)) > 200 && Color.blue(saved.getPixel(390, 150)) < 80);
        assertTrue(Color.blue(saved.getPixel(100, 400)) > 200 && Color.red(saved.getPixel(100, 400)) < 80);

        // Ask-expert finishes with the email code; main then opens an email chooser with subject
        // Placement and the photo attached.
        click(askExpert);
        assertTrue(screen.isFinishing());
        assertEquals(ActivityPlacementCamera.RESULT_CODE_email_placement_image, shadowOf(screen).getResultCode());
        shadowOf(main).receiveResult(request, ActivityPlacementCamera.RESULT_CODE_email_placement_image, null);
        Intent email = chooserTarget(main);
        assertEquals("Placement", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(screen.imageUri, email.getParcelableExtra(Intent.EXTRA_STREAM));

        request = openPlacementCamera(main);
        screen = Robolectric.buildActivity(ActivityPlacementCamera.class).setup().get();
        click(screen.findViewById(R.id.btnImg_tutorial));
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(request, ActivityPlacementCamera.RESULT_CODE_tutorial, null);
        // The tutorial code makes main switch to tab 0 and push the tutorial; the 200 ms of looper
        // time lets delayed steps run first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTab(main, 0);
        assertTrue(top(main, FragmentPageHome.class) instanceof FragmentHomeTutorial);
    }

    @Test
    public void portraitChooserSendsThePhotoThenCloses() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Uri photo = Uri.parse("content://" + AUTHORITY + "/pictures/MezuzahGuide/placement_1.jpg");
        // sendEmailPlacement only starts ActivityOpenChooserInPortrait; the test builds it from
        // that intent.
        ActivityOpenChooserInPortrait.sendEmailPlacement(main, photo);
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityOpenChooserInPortrait chooser = Robolectric.buildActivity(ActivityOpenChooserInPortrait.class, open).setup().get();
        assertEquals(photo, chooserTarget(chooser).getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(chooser.isFinishing());
        // The chooser screen stays open at first and finishes only after 500 ms of looper time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(chooser.isFinishing());
    }
}
