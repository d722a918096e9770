/*
 * Shows and extends one picture list of the current statement, chosen by the "list" extra: "A" and
 * "B" for the two vehicles' impact pictures and "cai" for CAI module scans. The pictures field is
 * the statement's own list, so every picture added here goes straight into Statement.current and
 * appears in the counts of the other screens. New pictures come from CameraUtil or from a gallery
 * pick. onActivityResult decodes the image, makes a quarter-size thumbnail, stores both as Base64
 * JPEG in a Picture and refreshes the adapter. An empty list opens the add dialog at once, and the
 * back key returns to the screen that matches the list.
 */
package com.telnono.demo.standard.master.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Picture;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.adapters.AdapterPictures;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.ImageUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class CaiPicturesListActivity extends BaseActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * These request codes let onActivityResult tell a gallery pick from a camera shot.
     */
    public static final int REQUEST_PICTURE_FROM_GALLERY = 23;
    public static final int REQUEST_PICTURE_FROM_CAMERA = 24;
    public static final int REQUEST_CROP_PICTURE = 25;

    Context context = this;

    String subTitle;

    //try to take picture:
    Uri tempUri;
    File tempFile;
    List<Picture> pictures;
    ListView listView;
    AdapterPictures adapter;

    boolean dataLoaded;

    NetworkStateReceiver networkStateReceiver;

    String whichList;

    /**
     * Divisor for thumbnail width and height: with 4, a 4000x3000 photo gives a 1000x750
     * thumbnail.
     */
    int scaleRatio = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cai_pictures_list);

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);

        // loadData reads whichList, which is assigned in initViews, so initViews must have run
        // before this line; checkEmptyList in turn needs the pictures list that loadData sets.
        dataLoaded = loadData();

        checkEmptyList();
    }

    @Override
    protected ActivityHeader initViews() {

         // A value other than A, B or cai (case ignored) leaves subTitle and pictures null, and
         // the empty check in onCreate then throws a NullPointerException; a missing extra already
         // throws here.
         whichList = getIntent().getStringExtra("list");

        if(whichList.equalsIgnoreCase("A"))
            subTitle = getResources().getString(R.string.VEHICLES_MY_VEHICLE);
        else if(whichList.equalsIgnoreCase("B"))
            subTitle = getResources().getString(R.string.VEHICLES_VEHICLE_B);
        else if(whichList.equalsIgnoreCase("cai"))
            subTitle = getResources().getString(R.string.ADD_CAI_MODULE_SCANS);


        return new ActivityHeader(true,getResources().getString(R.string.STATEMENT_TITLE), subTitle,getResources().getString(R.string.ADD));

    }


    private boolean loadData() {

        // The assignment shares the list object instead of copying it, so adds made here change
        // Statement.current directly.
        if(whichList.equalsIgnoreCase("A"))
            pictures= Statement.current.picturesA;
        else if(whichList.equalsIgnoreCase("B"))
            pictures= Statement.current.picturesB;
        else if(whichList.equalsIgnoreCase("cai"))
            pictures= Statement.current.caiMScans;

        listView = (ListView) findViewById(R.id.listViewPictures);

        // The adapter holds the same list, which is why calling notifyDataSetChanged after an add
        // is enough to show the new row.
        adapter  = new AdapterPictures(this, pictures, whichList);

        listView.setAdapter(adapter);

        // Click event for single list row
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });

        return true;
    }
    private void checkEmptyList(){
        // An empty list opens the add dialog right away; a non-empty one waits for
        // onRightOptionMenuClick.
        if(pictures.isEmpty()) {
            Dialog dialog = onCreateDialog();
            dialog.show();
        }
    }
    public Dialog onCreateDialog() {

        //array contenente le voci: fotocamera, libreria
        CharSequence[] options = getResources().getStringArray(R.array.ADD_PICTURE_LABELS);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = getResources().getString(R.string.ADD_PICTURES);
        builder.setTitle(title)
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if(which == 1) {//choose from gallery

                            selectImageFromGallery();
                        }
                        else if(which == 0) {//take a picture

                            takePhotoWithCameraUtil();
                        }
                    }
                })
                .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        //permette di uscire dal dialogo dopo aver cliccato il btn cancel
                    }
                });


        return builder.create();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Bitmap imageB = null;
        Bitmap imageSmallB = null;

        // The camera path is read back from preferences, not from the result intent; the camera
        // branch needs only its request code and a non-null stored path, not RESULT_OK.
        String path = Preferences.getPhotoPathTmp();

        if(requestCode == REQUEST_PICTURE_FROM_CAMERA && path != null) {

            Picture cai = new Picture();

            try {
                imageB = ImageUtil.loadPhoto(path);

                int width = imageB.getWidth();
                int height = imageB.getHeight();

                // Integer division truncates: a 1001-pixel-wide image gives a 250-pixel-wide
                // thumbnail.
                imageSmallB = ImageUtil.getResizedBitmap(imageB, width / scaleRatio, height / scaleRatio);

            }catch (NullPointerException e){
                // A missing or undecodable photo adds no picture.
                e.printStackTrace();
                return;
            }

            // Both the full image and the thumbnail are kept as JPEG at quality 100,
            // Base64-encoded, and the Picture is stamped with the current time.
            cai.image64 = ImageUtil.encodeToBase64(imageB, Bitmap.CompressFormat.JPEG, 100);
            cai.thumb64 = ImageUtil.encodeToBase64(imageSmallB, Bitmap.CompressFormat.JPEG, 100);
            cai.datetime = new Date();
            pictures.add(cai);
            adapter.notifyDataSetChanged();

        }
        else if (requestCode == REQUEST_PICTURE_FROM_GALLERY && resultCode == Activity.RESULT_OK && data != null) {

            // Only RESULT_OK with a data intent reaches here, so a cancelled pick adds nothing.
            Uri uri = data.getData();
            Picture cai = new Picture();

            try {
                // The bitmap is decoded from the content URI at full size before the thumbnail is
                // scaled from it.
                imageB = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                int width = imageB.getWidth();
                int height = imageB.getHeight();

                imageSmallB = ImageUtil.getResizedBitmap(imageB, width / scaleRatio, height / scaleRatio);

            }
            catch (IOException | NullPointerException e) {
                // An unreadable or undecodable item adds no picture.
                e.printStackTrace();
                return;
            }

            cai.image64 = ImageUtil.encodeToBase64(imageB, Bitmap.CompressFormat.JPEG, 100);
            cai.thumb64 = ImageUtil.encodeToBase64(imageSmallB, Bitmap.CompressFormat.JPEG, 100);
            cai.datetime = new Date();
            pictures.add(cai);
            adapter.notifyDataSetChanged();

        }

    }

    public void takePhotoWithCameraUtil(){

        // CameraUtil also gets the list name; its outcome returns under
        // REQUEST_PICTURE_FROM_CAMERA and is picked up through the preferences path.
        Intent takePic = new Intent(this, CameraUtil.class);
        takePic.putExtra("list",whichList);
        startActivityForResult(takePic, REQUEST_PICTURE_FROM_CAMERA);

    }
    public void takePhotoWithCamera(){

        // The temp file is made once per activity instance in the external cache and reused on
        // later calls; if creation fails, tempUri stays null and the capture intent is sent with a
        // null output URI.
        if(tempFile == null) {
            try {
                tempFile = File.createTempFile("cai", ".jpg", getExternalCacheDir());
                tempUri = Uri.fromFile(tempFile);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        Intent cameraPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraPic.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);

        // This capture shares the camera request code, so its result also goes through the
        // preferences path in onActivityResult, not through tempFile.
        startActivityForResult(cameraPic, REQUEST_PICTURE_FROM_CAMERA);

    }
    public void selectImageFromGallery(){

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_PICTURE_FROM_GALLERY);
    }

    @Override
    public void onBackPressed() {

        String callerName = this.getClass().getSimpleName();

        Intent intent;
        // Scans lead back to the main picture screen and vehicle lists lead back to the impacts
        // screen; super is not called, so the key itself does not finish this activity.
        if(whichList.equalsIgnoreCase("cai"))
            intent = new Intent(this, CaiPicturesMainActivity.class);
        else
            intent = new Intent(this, CaiImpactsPicturesActivity.class);

        intent.putExtra("caller", callerName);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onRightOptionMenuClick() {

        // Shows the same dialog as for an empty list, so pictures can be added at any time.
        Dialog dialog = onCreateDialog();
        dialog.show();
    }

    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {

    }

    @Override
    protected void onStart() {

        // The receiver is registered here and removed in onStop; the listener methods above are
        // empty, so connectivity changes do nothing on this screen.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkStateReceiver);
        super.onStop();
    }
}
