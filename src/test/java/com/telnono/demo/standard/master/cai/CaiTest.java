/*
 * Tests the accident statement flow: the statement screen, the pictures hub with its module-scan
 * and impact counts, the per-vehicle impacts screen, the picture lists fed by camera or gallery,
 * and the full-screen gallery. These screens share the static Statement.current, whose lists
 * caiMScans, picturesA and picturesB hold Picture objects with a base64 image, a base64 thumbnail
 * and a date. setUp and statement replace that object so each test starts from a known statement.
 * The list screen takes the list it works on from the "list" extra, "cai", "A" or "B", and an
 * empty list asks at once for camera or gallery.
 */
package com.telnono.demo.standard.master.cai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.CaiActivity;
import com.telnono.demo.standard.master.ui.CaiImpactsPicturesActivity;
import com.telnono.demo.standard.master.ui.CaiPicturesListActivity;
import com.telnono.demo.standard.master.ui.CaiPicturesMainActivity;
import com.telnono.demo.standard.master.ui.CameraHandler;
import com.telnono.demo.standard.master.ui.CameraUtil;
import com.telnono.demo.standard.master.ui.FullscreenGalleryActivity;
import com.telnono.demo.standard.master.ui.util.ImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

/** Issue 9: accident statement - new statement, module scans, impact photos, full-screen gallery. */
@RunWith(RobolectricTestRunner.class)
public class CaiTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Statement.current is static and outlives a test, so it is replaced here to give every
        // test an empty statement.
        Statement.current = new Statement();
    }

    private static void fill(List<Picture> list, int count) {
        for (int i = 0; i < count; i++) {
            Picture picture = new Picture();
            // Each made picture holds a 40 by 40 image and a 10 by 10 thumbnail, both JPEG-encoded
            // to base64 at quality 100, plus the current time.
            picture.image64 = ImageUtil.encodeToBase64(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG, 100);
            picture.thumb64 = ImageUtil.encodeToBase64(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG, 100);
            picture.datetime = new java.util.Date();
            list.add(picture);
        }
    }

    private static void statement(int scans, int a, int b) {
        Statement.current = new Statement();
        fill(Statement.current.caiMScans, scans);
        fill(Statement.current.picturesA, a);
        fill(Statement.current.picturesB, b);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, which lets tests assert that a click opened no
        // screen.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Clicks a button of the latest DialogConfirmation and lets its closing animation end. */
    private static void confirm(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private <T extends Activity> T start(Class<T> type, String list) {
        // The "list" extra selects which of the statement's lists the screen shows and adds to.
        Intent intent = new Intent(app, type).putExtra("list", list);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void newStatementStartsAFreshStatementAndOpensThePictures() {
        statement(1, 1, 1);
        Statement old = Statement.current;
        CaiActivity cai = Robolectric.buildActivity(CaiActivity.class).setup().get();
        cai.findViewById(R.id.textViewAddNewStatementBtn).performClick();
        // A new statement replaces the shared object, so the old one's scans are no longer
        // reachable from the screens.
        assertTrue(Statement.current != old && Statement.current.caiMScans.isEmpty());
        Intent next = shadowOf(cai).getNextStartedActivity();
        assertEquals(CaiPicturesMainActivity.class.getName(), next.getComponent().getClassName());
        // The "caller" extra tells the pictures hub which screen opened it.
        assertEquals("CaiActivity", next.getStringExtra("caller"));
    }

    @Test
    public void picturesMainShowsTheCountsAndSaveConfirmsAndReturns() {
        statement(1, 2, 1);
        CaiPicturesMainActivity main = Robolectric.buildActivity(CaiPicturesMainActivity.class).setup().get();
        assertEquals("1", text(main, R.id.textViewCaiModuleScans));
        // The impacts count adds both vehicles' photos: 2 for A plus 1 for B gives 3.
        assertEquals("3", text(main, R.id.textViewImpactsPictures));

        // Save first asks for confirmation and starts nothing; only the General button of that
        // dialog returns to CaiActivity.
        main.findViewById(R.id.textViewSaveAndProceed).performClick();
        assertNull(started(main));
        assertEquals(app.getString(R.string.CONFIRM_ALERT), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage)).getText().toString());
        confirm(R.id.textViewConfirmationGeneral);
        assertEquals(CaiActivity.class.getName(), started(main));

        main.findViewById(R.id.textViewCaiModuleScans).performClick();
        Intent scans = shadowOf(main).getNextStartedActivity();
        // The module scans row opens the list screen on the "cai" list.
        assertEquals("cai", scans.getStringExtra("list"));
        main.findViewById(R.id.textViewImpactsPictures).performClick();
        assertEquals(CaiImpactsPicturesActivity.class.getName(), started(main));
    }

    @Test
    public void quitAsksFirst() {
        CaiPicturesMainActivity main = Robolectric.buildActivity(CaiPicturesMainActivity.class).setup().get();
        main.findViewById(R.id.textViewQuit).performClick();
        assertEquals(app.getString(R.string.QUIT_ALERT), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationMessage)).getText().toString());
        // The bottom button answers no, so the screen stays and nothing is started.
        confirm(R.id.textViewConfirmationBottom); // "No"
        assertNull(started(main));

        main.onBackPressed(); // back asks the same
        // Back does not finish the screen; it raises the same question, which the top button then
        // answers yes.
        assertFalse(main.isFinishing());
        confirm(R.id.textViewConfirmationTop); // "Sí"
        assertEquals(CaiActivity.class.getName(), started(main));

        CaiImpactsPicturesActivity impacts = Robolectric.buildActivity(CaiImpactsPicturesActivity.class).setup().get();
        impacts.findViewById(R.id.textViewQuit).performClick(); // the impacts screen asks the same
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirm(R.id.textViewConfirmationTop);
        assertEquals(CaiActivity.class.getName(), started(impacts));
    }

    @Test
    public void impactsShowBothVehiclesCountsAndOpenTheirLists() {
        statement(0, 2, 1);
        CaiImpactsPicturesActivity impacts = Robolectric.buildActivity(CaiImpactsPicturesActivity.class).setup().get();
        assertEquals("2", text(impacts, R.id.textViewVehicleA));
        assertEquals("1", text(impacts, R.id.textViewVehicleB));

        impacts.findViewById(R.id.textViewVehicleA).performClick();
        Intent a = shadowOf(impacts).getNextStartedActivity();
        assertEquals(CaiPicturesListActivity.class.getName(), a.getComponent().getClassName());
        assertEquals("A", a.getStringExtra("list"));
        impacts.findViewById(R.id.textViewVehicleB).performClick();
        assertEquals("B", shadowOf(impacts).getNextStartedActivity().getStringExtra("list"));
        impacts.findViewById(R.id.textViewSaveAndProceed).performClick();
        assertEquals(CaiPicturesMainActivity.class.getName(), started(impacts));
    }

    @Test
    public void saveNeedsTheScansAndBothVehiclesPhotos() {
        // Each case gives scans, A photos and B photos; the hub's save needs all three non-empty,
        // the impacts screen only the two vehicle lists. For example 0/1/1 enables only the
        // impacts screen and 1/0/1 enables neither.
        int[][] cases = {{1, 1, 1}, {0, 1, 1}, {1, 0, 1}, {1, 1, 0}, {0, 0, 0}};
        for (int[] c : cases) {
            statement(c[0], c[1], c[2]);
            CaiPicturesMainActivity main = Robolectric.buildActivity(CaiPicturesMainActivity.class).setup().get();
            CaiImpactsPicturesActivity impacts = Robolectric.buildActivity(CaiImpactsPicturesActivity.class).setup().get();
            String which = c[0] + "/" + c[1] + "/" + c[2];
            assertEquals(which, c[0] > 0 && c[1] > 0 && c[2] > 0, main.findViewById(R.id.textViewSaveAndProceed).isEnabled());
            assertEquals(which, c[1] > 0 && c[2] > 0, impacts.findViewById(R.id.textViewSaveAndProceed).isEnabled());
        }
    }

    /** An empty list offers camera (0) or gallery (1) at once; returns the screen after the choice. */
    private CaiPicturesListActivity listAndChoose(String list, int option) {
        // Starting on an empty list raises the camera or gallery dialog at once, so the list must
        // hold no pictures when this helper is used.
        CaiPicturesListActivity screen = start(CaiPicturesListActivity.class, list);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, shadowOf(dialog).getItems().length);
        shadowOf(dialog).clickOnItem(option);
        return screen;
    }

    @Test
    public void cameraTakesAPhotoThatIsKeptEncodedAndListedWithItsDate() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        CaiPicturesListActivity screen = listAndChoose("cai", 0);
        Intent take = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraUtil.class.getName(), take.getComponent().getClassName());
        CameraUtil cameraScreen = Robolectric.buildActivity(CameraUtil.class, take).setup().get();
        // The preview layout's first child is the CameraHandler view.
        assertTrue(((android.view.ViewGroup) cameraScreen.findViewById(R.id.layoutCameraPreview)).getChildAt(0) instanceof CameraHandler);
        Camera camera = ReflectionHelpers.getField(cameraScreen, "camera");
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());

        // the snap asks the camera for a JPEG; the test delivers it as the camera would
        cameraScreen.findViewById(R.id.imageButtonCameraSnap).performClick();
        Camera.PictureCallback jpeg = ReflectionHelpers.getField(camera, "mJpegCallback");
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, frame);
        jpeg.onPictureTaken(frame.toByteArray(), camera);
        assertTrue(cameraScreen.isFinishing());
        assertNotNull(Preferences.getPhotoPathTmp());

        // RESULT_CANCELED still makes the list screen read the picture from the temporary path and
        // add it to caiMScans with an image, a thumbnail and a date.
        shadowOf(screen).receiveResult(take, Activity.RESULT_CANCELED, null);
        assertEquals(1, Statement.current.caiMScans.size());
        Picture picture = Statement.current.caiMScans.get(0);
        assertNotNull(picture.image64);
        assertNotNull(picture.thumb64);
        ListView list = screen.findViewById(R.id.listViewPictures);
        assertEquals(1, list.getAdapter().getCount());
        // The row shows the date in the app's configured locale with the pattern "dd MMMM yyyy
        // HH:mm", two spaces before the time, so the expected text is built the same way from the
        // picture's own date.
        String date = new SimpleDateFormat("dd MMMM yyyy  HH:mm", app.getResources().getConfiguration().locale).format(picture.datetime);
        assertEquals(date, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewDateTime)).getText().toString());
    }

    @Test
    public void galleryPickAddsThePhotoToTheVehiclesList() throws Exception {
        CaiPicturesListActivity screen = listAndChoose("B", 1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The gallery option asks for any image type through GET_CONTENT.
        assertEquals("image/*", pick.getType());

        // A real JPEG is written to the cache directory and returned by file URI, so the screen
        // decodes an actual file.
        File file = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Only the list named by the extra grows; vehicle A's list stays empty.
        assertEquals(1, Statement.current.picturesB.size());
        assertTrue(Statement.current.picturesA.isEmpty());
        assertNotNull(Statement.current.picturesB.get(0).thumb64);
        assertEquals(1, ((ListView) screen.findViewById(R.id.listViewPictures)).getAdapter().getCount());
    }

    @Test
    public void aCameraPhotoThatIsGoneAddsNothing() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on a device
        // The temporary path names a file that is never written.
        Preferences.setPhotoPathTmp(new File(app.getCacheDir(), "gone.jpg").getPath());
        CaiPicturesListActivity scans = listAndChoose("cai", 0);
        shadowOf(scans).receiveResult(shadowOf(scans).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(Statement.current.caiMScans.isEmpty());
        assertEquals(0, ((ListView) scans.findViewById(R.id.listViewPictures)).getAdapter().getCount());
    }

    @Test
    public void deleteRemovesAPhotoAndAThumbnailOpensTheGalleryThere() {
        statement(0, 3, 0);
        Picture second = Statement.current.picturesA.get(1);
        CaiPicturesListActivity screen = start(CaiPicturesListActivity.class, "A");
        ListView list = screen.findViewById(R.id.listViewPictures);
        // Deleting row 0 removes the picture from the statement itself, so the former second
        // picture moves to the front and the adapter shrinks to 2.
        list.getAdapter().getView(0, null, list).findViewById(R.id.deletePicture).performClick();
        assertEquals(2, Statement.current.picturesA.size());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(second, Statement.current.picturesA.get(0));

        // Tapping the thumbnail in row 1 opens the gallery at that index through the "position"
        // extra; -1 is only the fallback for a missing extra.
        list.getAdapter().getView(1, null, list).findViewById(R.id.pictureThumbnail).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullscreenGalleryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));

        FullscreenGalleryActivity gallery = Robolectric.buildActivity(FullscreenGalleryActivity.class, open).setup().get();
        ViewPager pager = gallery.findViewById(R.id.galleryViewer);
        // The gallery pages through the two remaining pictures and opens on the tapped one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0); // swipe back to the first photo
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        // After swiping, both pages are attached to the pager, and the first shows its picture as
        // a drawable.
        assertEquals(2, pager.getChildCount());
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
    }
}
