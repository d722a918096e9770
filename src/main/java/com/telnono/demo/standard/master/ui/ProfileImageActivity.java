/*
 * Shows the stored profile photo as a rounded, centre-cropped square and lets the user replace it
 * from a camera screen or the system image picker, or remove it. onCreate reads two boolean extras
 * that choose one of three start modes in initData: open CameraUtil, open the picker, or load the
 * file at Preferences.getPhotoPath(). New images come back through onActivityResult, which
 * decodes, crops and shows them and keeps their path in profilePhotoPath. The stored path changes
 * only in onClick, whose button actions depend on the label texts those methods set. Switching the
 * image source finishes this instance and starts a new one with the matching extra.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.ImageUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.joda.time.DateTime;

/**
 * The activity responsible for showing and managing the profile picture of this user/account.
 * It can be started from every context.
 * Newly taken
 * pictures are fist stored in the internal device storage before they are confirmed.
 *
 */
public class ProfileImageActivity extends BaseActivity {

    public static final String KEY_UPLOAD_PHOTO = "key_upload_photo";
    public static final String KEY_UPLOAD_CROPPED_PHOTO = "key_upload_cropped_photo";

    /**
     * Boolean extra; when true, initData opens the camera screen as soon as the activity is
     * created.
     */
    public static final String KEY_IS_CAPTURE_REQUIRED = "key_is_capture_required";

    /**
     * Boolean extra; when true, initData opens the picker. It is checked after the capture flag,
     * so capture wins if both are set.
     */
    public static final String KEY_IS_BROWSE_REQUIRED = "key_is_browse_required";
    /**
     * Longest side in pixels above which a picked image is decoded with subsampling.
     */
    private static final int MAX_IMAGE_DIMENSION = 480;
    /**
     * Request code of the picker result, matched in onActivityResult.
     */
    public static final int PICK_IMAGE = 2;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private boolean isCaptureRequired = false;
    private boolean isBrowseRequired = false;

    /**
     * Request code for the CameraUtil screen. Its result is not read from the returned intent but
     * from the temporary path in Preferences.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 147;
    private ImageView imageViewProfilePhoto;
    private TextView leftOption, rightOption;
    /**
     * Bitmap currently shown; each crop or rotate step replaces it, and it is recycled before a
     * picked image is decoded.
     */
    private Bitmap profilePhoto;
    /**
     * Path that the Save button writes to Preferences. Only a successful capture or pick sets it.
     */
    private String profilePhotoPath;
    /**
     * Button labels; onClick compares the current option texts with these to decide what each
     * button does.
     */
    private String modifyString, deleteString, cancelString, confirmString;
    private String mCurrentPhotoPath;
    private File capturedImageFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_profile_picture);
        // Read before initViews and initData because initData branches on these flags.
        isCaptureRequired = getIntent().getBooleanExtra(KEY_IS_CAPTURE_REQUIRED, false);
        isBrowseRequired = getIntent().getBooleanExtra(KEY_IS_BROWSE_REQUIRED, false);
        initViews();
        initData();
    }

    @Override
    protected ActivityHeader initViews() {
        imageViewProfilePhoto = (ImageView) findViewById(R.id.imageViewImmagineProfiloPhoto);
        leftOption = (TextView) findViewById(R.id.textViewProfilePhotoOptionLeft);
        InteractionUtil.getInstance().setupAnimator(leftOption);
        leftOption.setOnClickListener(this);
        rightOption = (TextView) findViewById(R.id.textViewProfilePhotoOptionRight);
        rightOption.setOnClickListener(this);
        InteractionUtil.getInstance().setupAnimators(rightOption, leftOption);
        // Cached so that initData and onActivityResult can swap the button texts and onClick can
        // compare against them.
        deleteString = getResources().getString(R.string.REMOVE);
        modifyString = getResources().getString(R.string.ACCOUNT_CHANGE_PIC);
        cancelString = getResources().getString(R.string.CANCEL);
        confirmString = getResources().getString(R.string.BUTTON_SAVE);
        return new ActivityHeader(true, getResources().getString(R.string.ACCOUNT_CHANGE_PIC), "", "");
    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    private void initData() {
        // Cancel and Save are the defaults; the stored-photo branch switches to Remove and Change
        // only if loading and cropping succeed.
        leftOption.setText(cancelString);
        rightOption.setText(confirmString);
        // There are 2 ways to get the photo: either bring the camera up and use it,
        // or bring up the gallery to allow the user to use an existing photo

        if (isCaptureRequired) {
            // The result will be sent back to onActivityResult()
            Intent takePic = new Intent(this, CameraUtil.class);
            takePic.putExtra("list", "profile");
            startActivityForResult(takePic, REQUEST_CODE_TAKE_PICTURE);

        } else if (isBrowseRequired) {
            dispatchBrowsePictureIntent();
        } else {
            try {
                // If decoding yields no bitmap, getWidth throws and the catch keeps the Cancel and
                // Save labels.
                profilePhoto = loadPhoto(Preferences.getPhotoPath());
                // Crops a centred square along the longer side: 600x800 gives y=100 and a 600x600
                // square, 800x600 gives x=100.
                if (profilePhoto.getWidth() >= profilePhoto.getHeight()) {
                    profilePhoto = Bitmap.createBitmap(profilePhoto, profilePhoto.getWidth() / 2 - profilePhoto.getHeight() / 2, 0, profilePhoto.getHeight(), profilePhoto.getHeight());
                } else {
                    profilePhoto = Bitmap.createBitmap(profilePhoto, 0, profilePhoto.getHeight() / 2 - profilePhoto.getWidth() / 2, profilePhoto.getWidth(), profilePhoto.getWidth());
                }
                // ConversionUtil turns 256 dp into pixels for the current display density before
                // ImageUtil rounds the bitmap.
                imageViewProfilePhoto.setImageBitmap(ImageUtil.getRoundedCornerBitmap(profilePhoto, (int) ConversionUtil.convertDpToPixel(256, this)));
                // With an existing photo the buttons read Remove and Change, which onClick handles
                // differently from Cancel and Save.
                leftOption.setText(deleteString);
                rightOption.setText(modifyString);
            } catch (Exception e) {
                // A failure is only logged; the screen stays open without an image.
                e.printStackTrace();
            }

        }

    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                capturedImageFile = getImageFilePath(ProfileImageActivity.this, Preferences.getVoucherId());
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (capturedImageFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(capturedImageFile));
                // The image will be sent back to onActivityResult()
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            } else {
                Toast.makeText(this, "Unable to start Camera", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens a chooser for any image type with ACTION_GET_CONTENT. The chosen content URI returns
     * to onActivityResult under PICK_IMAGE. onActivityResult calls this again when a picked image
     * cannot be used.
     */
    public void dispatchBrowsePictureIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    /**
     * Dispatches on the request code only; the result code is not checked. A cancelled pick
     * returns no data, so it falls through to the branch that finishes the screen. After any
     * branch, the last step tries to show profilePhoto and only logs a failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            // Use the tmp path preference, which was possibly changed in another screen

            String tmpPath = Preferences.getPhotoPathTmp();

            // No temporary path means no new picture, so the screen closes with the slide-back
            // animation.
            if (tmpPath == null) {
                this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );
                return;
            }
            profilePhoto = loadPhoto(tmpPath != null ? tmpPath : Preferences.getPhotoPath());
            // A picture that cannot be read or decoded closes the screen like a missing one.
            if (profilePhoto == null) {
                this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );
                return;
            }
            if (profilePhoto.getWidth() >= profilePhoto.getHeight()) {
                profilePhoto = Bitmap.createBitmap(profilePhoto, profilePhoto.getWidth() / 2 - profilePhoto.getHeight() / 2, 0, profilePhoto.getHeight(), profilePhoto.getHeight());
            } else {
                profilePhoto = Bitmap.createBitmap(profilePhoto, 0, profilePhoto.getHeight() / 2 - profilePhoto.getWidth() / 2, profilePhoto.getWidth(), profilePhoto.getWidth());
            }

            imageViewProfilePhoto.setImageBitmap(ImageUtil.getRoundedCornerBitmap(profilePhoto, (int) ConversionUtil.convertDpToPixel(256, this)));
            // A new, unsaved picture shows Cancel and Save, so the right button commits
            // profilePhotoPath.
            leftOption.setText(cancelString);
            rightOption.setText(confirmString);
            // The stored photo path stays unchanged until Save is pressed.
            profilePhotoPath = tmpPath != null ? Preferences.getPhotoPathTmp() : Preferences.getPhotoPath();
        } else if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            try {
                // The old bitmap is recycled first and must not be drawn after this.
                if (profilePhoto != null) {
                    profilePhoto.recycle();
                }

                final Uri uri = data.getData();
                InputStream stream = getContentResolver().openInputStream(uri);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the dimensions and allocates no pixels. The stream is
                // used up by it, so it is closed here and reopened below.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, opts);
                stream.close();
                // Rotation in degrees from MediaStore, or -1 when the URI query does not return
                // exactly one row.
                int orientation = getOrientation(this, uri);

                final int dimensionHeight;
                final int dimensionWidth;

                // For quarter turns, width and height are swapped so that they describe the image
                // as it will be displayed.
                if (orientation == 90 || orientation == 270) {
                    dimensionHeight = opts.outWidth;
                    dimensionWidth = opts.outHeight;
                } else {
                    dimensionHeight = opts.outHeight;
                    dimensionWidth = opts.outWidth;
                }

                stream = getContentResolver().openInputStream(uri);

                // A 1920x1080 image gives ratios 4.0 and 2.25, so inSampleSize is 4 and the decode
                // is about 480x270. A 1000x600 image gives 2.083, which truncates to 2 and decodes
                // to about 500x300.
                if (dimensionHeight > MAX_IMAGE_DIMENSION || dimensionWidth > MAX_IMAGE_DIMENSION) {
                    float widthRatio = (float) dimensionWidth / MAX_IMAGE_DIMENSION;
                    float heightRatio = (float) dimensionHeight / MAX_IMAGE_DIMENSION;
                    float maxRatio = Math.max(widthRatio, heightRatio);
                    System.out.println("MaxRatio: " + maxRatio);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = (int) maxRatio;
                    options.inPurgeable = true;

                    profilePhoto = BitmapFactory.decodeStream(stream, null, options); // instantly scale the image
                } else {
                    // Images within 480 on both sides are decoded at full size.
                    profilePhoto = BitmapFactory.decodeStream(stream);
                }
                stream.close();

                System.out.println("Image dimens: " + profilePhoto.getWidth() + " x " + profilePhoto.getHeight());

                // Only a positive angle rotates; 0 and the -1 fallback leave the bitmap as
                // decoded. Rotating after subsampling works on the smaller bitmap.
                if (orientation > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    profilePhoto = Bitmap.createBitmap(profilePhoto, 0, 0, profilePhoto.getWidth(), profilePhoto.getHeight(), matrix, true);
                }

                // Cleared before cropping and set again below only if this image cannot be used.
                isBrowseRequired = false;

                // Same centred square crop as in initData, now applied to the rotated image.
                if (profilePhoto.getWidth() >= profilePhoto.getHeight()) {
                    profilePhoto = Bitmap.createBitmap(profilePhoto, profilePhoto.getWidth() / 2 - profilePhoto.getHeight() / 2, 0, profilePhoto.getHeight(), profilePhoto.getHeight());
                } else {
                    profilePhoto = Bitmap.createBitmap(profilePhoto, 0, profilePhoto.getHeight() / 2 - profilePhoto.getWidth() / 2, profilePhoto.getWidth(), profilePhoto.getWidth());
                }

                // The cropped square is written to app-private storage. Save later stores this
                // file path, not the content URI.
                profilePhotoPath = saveToInternalStorage(profilePhoto);

                // A failed write returns a null path, which reopens the picker instead of leaving
                // an image that cannot be saved.
                if (profilePhoto == null || profilePhotoPath == null) {
                    System.out.println("INNER BITMAP IS NULL!!!!!!!!!!");
                    // then the user must browse for an image
                    isBrowseRequired = true;
                    dispatchBrowsePictureIntent();
                }

            } catch (Exception e) {
                // Any failure while reading, decoding, rotating or cropping, including a null
                // decoded bitmap, reopens the picker.
                e.printStackTrace();
                // then the user must browse for an image
                isBrowseRequired = true;
                dispatchBrowsePictureIntent();
            }

        } else {
            // Covers other request codes and picker results without data, such as a cancelled
            // pick.
            this.finish();
        }

        try {
            // Runs after every branch, including after finish(). A null or recycled bitmap fails
            // inside this try and is only logged.
            imageViewProfilePhoto.setImageBitmap(ImageUtil.getRoundedCornerBitmap(profilePhoto, (int) ConversionUtil.convertDpToPixel(256, this)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Treats the argument as a file system path and decodes it at full size (sample size 1). If an
     * exception occurs while opening or decoding, the method shows a toast, finishes the activity
     * and returns null. When opening fails the stream is still null, so the close in finally
     * throws, which also finishes the activity and returns null.
     */
    private Bitmap loadPhoto(String uri) {

        FileInputStream is = null;
        Bitmap btm;
        try {

            is = new FileInputStream(new File(uri));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;

            btm = BitmapFactory.decodeStream(is, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ProfileImageActivity.this, "Unable to read from internal memory...", Toast.LENGTH_SHORT).show();
            this.finish();
            btm = null;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                this.finish();
                return null;
            }
        }
        return btm;
    }

    /**
     * What each option does depends on its current label. Left: Remove clears the stored path
     * before going back, and any other label just goes back. Right: Save stores profilePhotoPath
     * and goes back, and any other label opens a two-button source dialog.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.textViewProfilePhotoOptionLeft:
                if (deleteString.equalsIgnoreCase(leftOption.getText().toString())) {
                    Preferences.setPhotoPath(null);

                    onBackPressed();
                } else {
                    // just close the screen
                    onBackPressed();
                }
                break;
            case R.id.textViewProfilePhotoOptionRight:
                if (confirmString.equals(rightOption.getText().toString())) {
                    // write down the new path in preferences
                    Preferences.setPhotoPath(profilePhotoPath);
                    onBackPressed();
                } else {
                    // Let the user choose between gallery and camera for the new profile photo

                    new DialogConfirmation(this, getResources().getString(R.string.ACCOUNT_CHANGE_PIC),
                            "", null, getResources().getString(R.string.PHOTO), getResources().getString(R.string.GALLERY), DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_YN){
                        @Override
                        public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                            if(buttonClicked != null){
                                // The left dialog button means the gallery and the other means the
                                // camera. Either way this instance finishes and a new one starts
                                // with the matching extra, so initData runs that mode. A null
                                // button does nothing.
                                if(buttonClicked == ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT){
                                    Intent i = new Intent(ProfileImageActivity.this, ProfileImageActivity.class);
                                    i.putExtra(KEY_IS_BROWSE_REQUIRED, true);
                                    ProfileImageActivity.this.finish();
                                    ProfileImageActivity.this.startActivity(i);
                                }
                                else{
                                    Intent i = new Intent(ProfileImageActivity.this, ProfileImageActivity.class);
                                    i.putExtra(KEY_IS_CAPTURE_REQUIRED, true);
                                    ProfileImageActivity.this.finish();
                                    ProfileImageActivity.this.startActivity(i);
                                }
                            }
                        }
                    }.setCancelable(true);

                }
                break;
            default:
                break;
        }
    }

    // UTIL METHODS
    private int getOrientation(Context context, Uri photoUri) {
        // Reads the ORIENTATION column for the URI. If there is exactly one row, its value in
        // degrees is returned; any other row count returns -1.
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }
        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * Creates an empty, uniquely named .jpeg file in the root of external storage with userName as
     * its prefix. It stores the absolute path in mCurrentPhotoPath and returns the file.
     * File.createTempFile throws IllegalArgumentException for a prefix shorter than three
     * characters and IOException if the file cannot be created.
     */
    public File getImageFilePath(Context context, String userName) throws IOException {
        String timeStamp = DateTime.now().toString("mm_ss");
        String imageFileName = userName;
        File storageDir = Environment.getExternalStorageDirectory();
        System.out.println("Image filename:" + imageFileName);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpeg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Writes into the app-private directory. Returns null when writing failed.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("lvd_smart_avenue", Context.MODE_PRIVATE);
        // Only minutes and seconds are used, so a save at minute 07, second 42 gives the voucher
        // id followed by 07_42.jpeg. A save at the same minute and second of another hour reuses
        // that name.
        String timeStamp = DateTime.now().toString("mm_ss");

        File mypath = new File(directory,  Preferences.getVoucherId() + timeStamp + ".jpeg");

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            boolean written = bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The stream is closed before the result is checked. PNG is lossless, so the quality
            // argument of 100 has no effect.
            fos.close();
            if (!written) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mypath.getAbsolutePath();
    }

    /* (non-Javadoc)
   * @see android.app.Activity#onBackPressed()
   */
    @Override
    public void onBackPressed() {
        // Every back exit, including both onClick options, uses the same slide-out animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );
    }
}
