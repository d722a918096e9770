/*
 * Runs a full-screen camera capture. onResume opens the back camera with JPEG output, auto flash,
 * auto focus, a picture size of at least 1400 pixels on one side when the camera supports one, and
 * top quality, then puts a CameraHandler preview in the frame. onPause releases the camera and
 * clears the frame, so every resume opens it again. A tap on the snap button detaches its listener
 * and takes one picture. capturedIt decodes the picture, turns it upright in portrait, stores it
 * as a temporary JPEG through storeImage, records its path in Preferences and finishes, while
 * backing out clears that path.
 */
package com.telnono.demo.standard.master.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.joda.time.DateTime;

public class CameraUtil extends BaseActivity implements View.OnClickListener {

    //views
    private FrameLayout preview;
    private ImageButton cameraSnap;

    //values
    private int cameraId = 0;
    /**
     * Opened in openCamera and released in onPause; the snap handler takes the picture through it.
     */
    private Camera camera;
    private CameraHandler cameraHandler;
    private boolean isTablet;

    public static final String KEY_CAPTURED_IMAGE = "key_captured";
    /**
     * Receives the JPEG bytes from takePicture and acts only when data is non-null. The finally
     * block closes the screen whether storing succeeded or threw.
     */
    private Camera.PictureCallback capturedIt = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (data != null) {
                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data != null ? data.length : 0);
                // Only in portrait is the bitmap turned 90 degrees, the same turn openCamera gives
                // the preview; in landscape it is stored as decoded.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                    //rotate it

                    Matrix mtx = new Matrix();
                    mtx.postRotate(90);
                    // Rotating Bitmap
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mtx, true);

                }
                try {
                    // The dirName only has to be non-null here. Passing null content values skips
                    // the MediaStore insert, so the image goes only to the cache file.
                    storeImage(CameraUtil.this, "cai", bm, null);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }
        }
    };


    //  ███████╗ ██████╗████████╗ ██████╗ ██╗   ██╗███████╗    ███████╗      ██████╗██╗ █████╗ ███████╗███████╗
    //  ██╔═══╝██╔══╝   ██║   ██║ ██║╚██╗ ██╔╝██╔════╝██╔════╝        ██╔══╝██╔══██╗██╔════╝██╔════╝
    //  ███████╗█████╗     ██║     ██║ █████╔╝    ██║ ██████╗     █████╗  ██████╔╝███████╗███████╗
    //         ███║██╔══╝     ██║     ██║ ██╔═██╗      ██║ ██║ ╚██║   ██╔══╝  ██╔══██╗╚════██║╚════██║
    //   ███║██╔══╝██║     ██║╚██████╔╝██║  ██╗  ██║╚██████╔╝    ██║     ██║  ██║███████║███████║
    //  ╚══════╝╚═════╝    ╚═╝      ╚═════╝ ╚═╝  ╚═╝  ╚═╝ ╚═════╝  ╚═╝     ╚═╝  ╚═╝╚══════╝╚══════╝

    ///////////////////////// ACTIVITY LIFE /////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera opens on every resume because onPause releases it. The listener is attached
        // again here because a tap in onClick removes it, and cameraSnap must already be bound.
        openCamera();
        cameraSnap.setOnClickListener(this);
        cameraSnap.setFocusableInTouchMode(true);
    }

    ///////////////////////// VIEWS SETUP /////////////////////////
    @Override
    protected ActivityHeader initViews() {

        String whichList;
        String subTitle = "";
        String title = "";

        whichList = getIntent().getStringExtra("list");
        // The launching intent must carry the "list" extra. The comparison ignores case: "A" and
        // "B" give the impact-pictures title with a vehicle subtitle, "cai" gives the scans title
        // with no subtitle, and any other value leaves both empty.
        if (whichList.equalsIgnoreCase("A")) {
            subTitle = getResources().getString(R.string.VEHICLES_MY_VEHICLE);
            title = getResources().getString(R.string.ADD_IMPACTS_PICTURES);
        } else if (whichList.equalsIgnoreCase("B")) {
            subTitle = getResources().getString(R.string.VEHICLES_VEHICLE_B);
            title = getResources().getString(R.string.ADD_IMPACTS_PICTURES);
        } else if (whichList.equalsIgnoreCase("cai")) {
            title = getResources().getString(R.string.ADD_CAI_MODULE_SCANS);
        }

        //views
        preview = (FrameLayout) findViewById(R.id.layoutCameraPreview);

        //buttons
        cameraSnap = (ImageButton) findViewById(R.id.imageButtonCameraSnap);

        return new ActivityHeader(true, title, subTitle, "");
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    //  ██╗██████╗ ██████╗   ██╗   ██╗████████╗ █████╗ ██╗      ██████╗ ██████╗      ██████╗███████╗███████╗███████╗██████╗ ██╗
    //  ██║╚════██╗╚════██╗   ██║   ██║╚══██╔══╝██╔══██╗██║     ██╔══████╔══████╗    ██╔════╝██╔════╝██╔════╝██╔════╝██╔══██╗██║
    //  ██║  ▄███╔╝  ▄███╔╝   ██║   ██║   ██║   ███████║██║     ██║  ██║██║  ██║    ███████╗█████╗  █████╗  █████╗  ██████╔╝██║
    //  ██║▀▀███╔╝ ▀▀███╔╝    ██║   ██║   ██║   ██╔══██║██║     ██║  ██║██║  ██║    ██╔══██╔══╝   ██╔══╝   ██╔══╝  ██╔══██╔╝╚╝
    //  ██║  ██║██╗  ██║██╗██╗╚██████╔╝   ██║   ██║  ██║███████╗╚█████╔╝█████╔╝██╗█████╗██║  ██║███████╗███████╗███████╗██║  ██║██╗
    //  ╚═╝  ╚═╝╚═╝  ╚═╝╚═╝╚═╝ ╚═════╝    ╚═╝   ╚═╝  ╚═╝╚══════╝ ╚════╝ ╚════╝ ╚═╝╚════╝╚═╝  ╚═╝╚══════╝╚══════╝╚══════╝╚═╝  ╚═╝╚═╝

    ////////////////////////// UTILS /////////////////////////
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Releasing here frees the camera while the screen is paused. The catch also absorbs
            // the failure when openCamera never assigned camera.
            camera.release();
            preview.removeAllViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openCamera() {
        PackageManager pm = getPackageManager();
        // Without the camera feature, or without a usable camera id, a toast is shown and the snap
        // button is made unclickable.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, "No camera", Toast.LENGTH_LONG).show();
            cameraSnap.setClickable(false);
        } else {
            cameraId = findCamera();
            if (cameraId < 0) {
                Toast.makeText(this, "No camera", Toast.LENGTH_LONG).show();
                cameraSnap.setClickable(false);
            } else {

                try {
                    camera = Camera.open(cameraId);

                    //set parameters
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                    //set size
                    List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
                    // Scans the supported sizes from the last entry back and takes the first one
                    // with either side at least 1400. With the list 4000x3000, 1920x1080, 640x480
                    // it checks 640x480 first, then picks 1920x1080 because 1920 is at least 1400.
                    // If no size qualifies, the camera keeps its current picture size.
                    for (int i = sizes.size() - 1; i >= 0; i--) {
                        if (sizes.get(i).height >= 1400 || sizes.get(i).width >= 1400) {
                            parameters.setPictureSize(sizes.get(i).width, sizes.get(i).height);
                            break;
                        }
                    }
                    // Turns only the on-screen preview 90 degrees for the portrait layout; the
                    // captured JPEG is unaffected, which is why capturedIt rotates the bitmap
                    // itself.
                    camera.setDisplayOrientation(90);
                    //set quality
                    parameters.setJpegQuality(100);

                    // The parameter changes above apply only once they are set back here, before
                    // the preview view is built on this camera.
                    camera.setParameters(parameters);
                    cameraHandler = new CameraHandler(this, camera);
                    preview.addView(cameraHandler);

                } catch (Exception ex) {
                    // Any failure while opening or configuring the camera shows a toast instead of
                    // crashing the screen.
                    Toast.makeText(this, "No Camera", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        }
    }

    private void bitmapRotateRescaleStore(byte[] data) {
        Matrix m = new Matrix();
        m.postRotate(90);
        int mOrientation = 1;
        final ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        switch (mOrientation) {
            case 1:
                //Portrait
                image.put(MediaStore.Images.Media.ORIENTATION, 90);
                break;
            case 2:
                //Landscape

                image.put(MediaStore.Images.Media.ORIENTATION, 0);
                break;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        WeakReference<Bitmap> bitmap = null;
        bitmap = new WeakReference(BitmapFactory.decodeByteArray(data, 0, data.length, options));
        WeakReference<Bitmap> rotated = null;
        rotated = new WeakReference(Bitmap.createBitmap(bitmap.get(), 0, 0,
                bitmap.get().getWidth(), bitmap.get().getHeight()));
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a new temporary file in the app's external cache
     * and saves the file path through Preferences.setPhotoPathTmp. The file prefix is the voucher
     * id followed by the current minutes and seconds: voucher V12 at 14:07:32 gives V1207_32, and
     * createTempFile appends a generated number before ".jpg". When content values are given, a
     * MediaStore row is inserted first.
     */
    public static void storeImage(Context context, String dirName, Bitmap bitmap, ContentValues contentValues) throws NullPointerException, IOException {
        FileOutputStream stream = null;
        Uri data = null;
        DateTime date1 = DateTime.now();
        String name = date1.toString("mm_ss");
        String user = Preferences.getVoucherId();
        String imageFileName = user + name;

        File storageDir = context.getExternalCacheDir();
        System.out.println("Image filename:" + imageFileName);

        // createTempFile needs a prefix of at least three characters, which the five-character
        // time part always provides.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        if (dirName == null) {
            throw new NullPointerException("directory name is undefined");
        }
        try {
            if (contentValues != null) {
                data = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                Intent res = new Intent();
                res.setData(data);
            }
            File file = image;
            stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // The path is stored only after compress has written the file, so a failure before
            // this point leaves the previously stored value.
            Preferences.setPhotoPathTmp(image.getPath());

        } finally {
            try {
                // Flushing and closing run in finally whether or not compress succeeded; a failure
                // there is only printed.
                stream.flush();
                stream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageButtonCameraSnap:
                // Removing the listener first stops a second tap from calling takePicture while a
                // capture is still running; onResume attaches it again.
                cameraSnap.setOnClickListener(null);
                camera.takePicture(null, null, null, capturedIt);
                break;
            default:
                // Any other view that uses this listener acts as the back action.
                onBackPressed();
                break;
        }
    }

    /**
     * Returns the index of the first back-facing camera, or 1 when no camera faces back. For
     * example, with camera 0 facing front and camera 1 facing back it returns 1.
     */
    private int findCamera() {
        // look for the back camera
        int cameraId = 1;
        int cameras = Camera.getNumberOfCameras();
        for (int i = 0; i < cameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Clearing the stored path means a cancelled capture leaves no earlier photo path in
     * Preferences.
     */
    @Override
    public void onBackPressed() {
        // if Camera canceled during the image capture
        Preferences.setPhotoPathTmp(null);
        super.onBackPressed();
    }

}
