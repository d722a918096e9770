/*
 * Exercises the profile photo screen and several account screens that need no sign-in, with native
 * graphics so that bitmaps are really encoded, decoded and drawn and the pixel checks are
 * meaningful. Test photos come from image and are written to temp files or served through the
 * shadow content resolver, then read back from the screen's ImageView through shownPhoto.
 * Preferences carries the photo paths between the camera screen, the profile screen and the
 * assertions. The camera tests fetch the camera and its JPEG callback by reflection and call that
 * callback with a generated picture.
 */
package com.telnono.demo.standard.master.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.AboutAppActivity;
import com.telnono.demo.standard.master.ui.CallForAssistanceActivity;
import com.telnono.demo.standard.master.ui.CameraUtil;
import com.telnono.demo.standard.master.ui.ProfileImageActivity;
import com.telnono.demo.standard.master.ui.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** The account screens that need no session: profile photo and camera, about app, tutorial, call for assistance. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Fills the whole bitmap with blue and encodes it at quality 100 in the given format, so a
     * decoded copy keeps the width and height and, for PNG, the exact colour.
     */
    private static byte[] image(int width, int height, Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /**
     * Assumes the photo view holds a BitmapDrawable; any other drawable, or none, makes this line
     * throw.
     */
    private static Bitmap shownPhoto(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewImmagineProfiloPhoto)).getDrawable()).getBitmap();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profilePhotoShowsTheStoredPhotoRounded() throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image(60, 80, Bitmap.CompressFormat.PNG));
        }
        // The stored path has to be set before the screen is set up, because the screen loads the
        // photo while starting.
        Preferences.setPhotoPath(file.getPath());

        ProfileImageActivity activity = Robolectric.setupActivity(ProfileImageActivity.class);

        // A 60 by 80 photo is shown as a 60 by 60 square: the shorter side sets the size of the
        // square.
        Bitmap shown = shownPhoto(activity);
        assertEquals(60, shown.getWidth());
        assertEquals(60, shown.getHeight());
        // The corner pixel is fully transparent while the centre keeps the photo's blue, which is
        // what rounding the square into a circle leaves.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(Color.BLUE, shown.getPixel(30, 30));
        // With a photo stored, the left option offers removal and the right one offers a change.
        assertEquals(activity.getString(R.string.REMOVE), text(activity, R.id.textViewProfilePhotoOptionLeft));
        assertEquals(activity.getString(R.string.ACCOUNT_CHANGE_PIC), text(activity, R.id.textViewProfilePhotoOptionRight));
    }

    @Test
    public void profilePhotoFromTheGalleryIsCroppedSavedAndKept() throws Exception {
        // With KEY_IS_BROWSE_REQUIRED set, the screen opens a chooser wrapping a GET_CONTENT
        // intent as soon as it is set up, before any click.
        Intent start = new Intent().putExtra(ProfileImageActivity.KEY_IS_BROWSE_REQUIRED, true);
        ProfileImageActivity activity = Robolectric.buildActivity(ProfileImageActivity.class, start).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://gallery.test/images/1");
        ContentResolver resolver = activity.getContentResolver();
        byte[] jpeg = image(80, 50, Bitmap.CompressFormat.JPEG);
        // The shadow resolver returns a fresh stream of the JPEG bytes each time the picked URI is
        // opened.
        shadowOf(resolver).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
        // The cursor for the same URI reports no rows, so any query the screen makes on the picked
        // image finds nothing.
        shadowOf(resolver).setCursor(picked, new BaseCursor() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public void close() {
            }
        });
        // The 80 by 50 picture is shown 50 wide, since it is cropped to a square on its shorter
        // side.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(50, shownPhoto(activity).getWidth());

        // The right option saves the shown picture to a file, records its path and finishes the
        // screen.
        activity.findViewById(R.id.textViewProfilePhotoOptionRight).performClick();

        Bitmap kept;
        try (FileInputStream in = new FileInputStream(Preferences.getPhotoPath())) {
            kept = BitmapFactory.decodeStream(in);
        }
        // The saved file decodes to the 50 by 50 crop, not to the 80 by 50 original.
        assertEquals(50, kept.getWidth());
        assertEquals(50, kept.getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profilePhotoFromTheCameraTakesItThroughCameraUtil() {
        // The camera feature and a back-facing camera at index 0 are registered so that the camera
        // screen finds a camera to open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        Intent start = new Intent().putExtra(ProfileImageActivity.KEY_IS_CAPTURE_REQUIRED, true);
        ProfileImageActivity profile = Robolectric.buildActivity(ProfileImageActivity.class, start).setup().get();
        Intent takePicture = shadowOf(profile).getNextStartedActivity();
        // Capture is routed to CameraUtil by an explicit intent; Robolectric does not start it, so
        // the test builds it from that intent.
        assertEquals(CameraUtil.class.getName(), takePicture.getComponent().getClassName());

        CameraUtil cameraUtil = Robolectric.buildActivity(CameraUtil.class, takePicture).setup().get();
        // The private camera field is read by reflection to check that auto focus was set and,
        // next, that one preview view was added to the layout.
        Camera camera = ReflectionHelpers.getField(cameraUtil, "camera");
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());
        assertEquals(1, ((FrameLayout) cameraUtil.findViewById(R.id.layoutCameraPreview)).getChildCount());

        cameraUtil.findViewById(R.id.imageButtonCameraSnap).performClick();
        // The camera hands its JPEG to the callback CameraUtil gave takePicture.
        Camera.PictureCallback jpegCallback = ReflectionHelpers.getField(camera, "mJpegCallback");
        // The 40 by 30 JPEG goes straight to the callback; the camera screen then records a
        // temporary photo path and finishes.
        jpegCallback.onPictureTaken(image(40, 30, Bitmap.CompressFormat.JPEG), camera);
        assertTrue(cameraUtil.isFinishing());
        String taken = Preferences.getPhotoPathTmp();
        assertNotNull(taken);

        // Even a RESULT_CANCELED result with no data makes the profile screen load the picture
        // from the temporary path.
        shadowOf(profile).receiveResult(takePicture, Activity.RESULT_CANCELED, null);
        // The 40 by 30 picture is shown 30 wide, the shorter side.
        assertEquals(30, shownPhoto(profile).getWidth());
        profile.findViewById(R.id.textViewProfilePhotoOptionRight).performClick();
        // Saving stores the temporary path as the photo path unchanged, so the picture file is not
        // copied to a new path.
        assertEquals(taken, Preferences.getPhotoPath());
    }

    /** Opens the screen for a camera picture and hands it the picture CameraUtil left at that path. */
    private static ProfileImageActivity cameraResult(String path) {
        // Setting the temporary path first stands in for the file CameraUtil would leave, so the
        // capture intent can be answered without running the camera screen.
        Preferences.setPhotoPathTmp(path);
        Intent start = new Intent().putExtra(ProfileImageActivity.KEY_IS_CAPTURE_REQUIRED, true);
        ProfileImageActivity profile = Robolectric.buildActivity(ProfileImageActivity.class, start).setup().get();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        return profile;
    }

    @Test
    public void aWideCameraPictureIsCroppedToItsCentreAndShownAgain() throws Exception {
        File file = File.createTempFile("wide", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image(80, 60, Bitmap.CompressFormat.JPEG)); // taken with the phone held sideways
        }
        ProfileImageActivity profile = cameraResult(file.getPath());
        // The 80 by 60 picture is cropped to its central 60 by 60 square.
        assertEquals(60, shownPhoto(profile).getWidth());
        profile.findViewById(R.id.textViewProfilePhotoOptionRight).performClick();

        // A new screen without extras shows the saved square, proving it was kept, and offers
        // removal.
        ProfileImageActivity reopened = Robolectric.setupActivity(ProfileImageActivity.class);
        assertEquals(60, shownPhoto(reopened).getWidth());
        assertEquals(reopened.getString(R.string.REMOVE), text(reopened, R.id.textViewProfilePhotoOptionLeft));
    }

    @Test
    public void aCameraPictureThatCannotBeReadClosesTheScreen() {
        // The file in the cache directory is never written, so reading it fails and the screen
        // finishes instead of showing a photo.
        assertTrue(cameraResult(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath()).isFinishing());
    }

    @Test
    public void aboutAppShowsDeviceModelAndVersions() {
        // The device name row shows the Bluetooth adapter's name, so the name is set before the
        // screen starts.
        BluetoothAdapter.getDefaultAdapter().setName("Teléfono de prueba");

        AboutAppActivity activity = Robolectric.setupActivity(AboutAppActivity.class);

        assertEquals("Teléfono de prueba", text(activity, R.id.textViewAboutAppDeviceName));
        assertEquals(Build.MODEL, text(activity, R.id.textViewAboutAppModel));
        assertEquals("1.1", text(activity, R.id.textViewAboutAppVersion));
        assertEquals(Build.VERSION.RELEASE, text(activity, R.id.textViewAboutAppAndroidVersion));
    }

    @Test
    public void tutorialShowsFivePagesAndSwipingMovesTheDots() {
        TutorialActivity activity = Robolectric.setupActivity(TutorialActivity.class);
        ViewPager pager = activity.findViewById(R.id.container);
        // The pager has five pages, matching the five dot views checked in the loop below.
        assertEquals(5, pager.getAdapter().getCount());
        String[] titles = activity.getResources().getStringArray(R.array.TUTORIAL_TITLES);
        int[] dots = {R.id.ib_scroll_indicator_1, R.id.ib_scroll_indicator_2, R.id.ib_scroll_indicator_3,
                R.id.ib_scroll_indicator_4, R.id.ib_scroll_indicator_5};

        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page);
            // Idling the main looper runs the pending work, so the page fragment exists and the
            // dots are updated before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            // Each page fragment is found by a tag made of "pager:", the pager's id and the page
            // index, so the adapter has to keep tagging its fragments this way.
            android.view.View shown = activity.getFragmentManager().findFragmentByTag("pager:" + R.id.container + ":" + page).getView();
            // The page shows its title from TUTORIAL_TITLES in upper case.
            assertEquals(titles[page].toUpperCase(), ((TextView) shown.findViewById(R.id.tv_tutorial_title)).getText().toString());
            assertTrue(((TextView) shown.findViewById(R.id.tv_tutorial_body)).getText().length() > 0);
            assertNotNull(((ImageView) shown.findViewById(R.id.iv_tutorial_screen)).getDrawable());
            for (int dot = 0; dot < 5; dot++) {
                // Only the dot for the current page uses dot_scroll_on and the other four use
                // dot_scroll_off, checked through the resource id each drawable was created from.
                int expected = dot == page ? R.drawable.dot_scroll_on : R.drawable.dot_scroll_off;
                assertEquals(expected, shadowOf(((ImageView) activity.findViewById(dots[dot])).getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void callForAssistanceDialsItsNumber() {
        CallForAssistanceActivity activity = Robolectric.setupActivity(CallForAssistanceActivity.class);

        activity.findViewById(R.id.imageButtonCallAssistClaim).performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+390200000000", dial.getDataString());
    }
}
