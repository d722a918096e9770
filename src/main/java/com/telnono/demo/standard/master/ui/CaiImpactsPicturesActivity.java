/*
 * Lets the user manage the impact pictures for the two vehicles of the current statement. It shows
 * how many pictures Statement.current holds for vehicle A and for vehicle B, and opens
 * CaiPicturesListActivity on the chosen list. The save button is enabled only when both lists have
 * at least one picture. Saving and the back key both start CaiPicturesMainActivity, while a
 * confirmed quit starts CaiActivity. The counts are read once in initViews, so they show the lists
 * as they were when the views were built.
 */
package com.telnono.demo.standard.master.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

public class CaiImpactsPicturesActivity extends BaseActivity {

    Context context = this;


    TextView vehicleATv;
    TextView vehicleBTv;
    TextView saveAndProceed;
    TextView quit;
    boolean dataLoaded;

    int picturesACount;
    int picturesBCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cai_impacts_pictures);

        //richiedo la permission per la fotocamera:
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);

        dataLoaded = loadData();
    }

    private boolean loadData() {
        return true;
    }

    @Override
    protected ActivityHeader initViews() {

        vehicleATv          = (TextView)findViewById(R.id.textViewVehicleA);
        vehicleBTv          = (TextView)findViewById(R.id.textViewVehicleB);
        saveAndProceed      = (TextView)findViewById(R.id.textViewSaveAndProceed);
        quit                = (TextView)findViewById(R.id.textViewQuit);

        vehicleATv.setOnClickListener(this);
        vehicleBTv.setOnClickListener(this);
        saveAndProceed.setOnClickListener(this);
        quit.setOnClickListener(this);

        // Statement.current must already exist here, as set by the new-statement button on
        // CaiActivity; a null value ends this call with a NullPointerException.
        picturesACount   = Statement.current.picturesA.size();
        picturesBCount    = Statement.current.picturesB.size();

        vehicleATv.setText("" + picturesACount);
        vehicleBTv.setText("" + picturesBCount);

        // Both vehicles need a picture: for example, 2 pictures for A and 0 for B leaves the
        // button disabled.
        if(picturesACount != 0 && picturesBCount != 0)
            enableSaveAndProceed(true);
        else
            enableSaveAndProceed(false);


        return new ActivityHeader(true,getResources().getString(R.string.CAI_MAIN_TITLE), getResources().getString(R.string.ADD_IMPACTS_PICTURES),"");
    }
    private void enableSaveAndProceed(boolean bool){
        // A disabled view ignores clicks, so the save case in onClick only runs when both counts
        // are non-zero; the background colour mirrors that state, and the text stays white in
        // either case.
        saveAndProceed.setEnabled(bool);

        if(bool){
            saveAndProceed.setBackgroundColor(getResources().getColor(R.color.pacifico_blu));
            saveAndProceed.setTextColor(Color.WHITE);
        }
        else{
            saveAndProceed.setBackgroundColor(getResources().getColor(R.color.colorBaseBlueLight));
            saveAndProceed.setTextColor(Color.WHITE);
        }
    }
    private void navigateToList(String list){

        Intent intent = null;
        intent = new Intent(context, CaiPicturesListActivity.class);
        // context is this activity, so the caller name is "CaiImpactsPicturesActivity"; the list
        // extra "A" or "B" picks which Statement list the list screen edits.
        intent.putExtra("caller", context.getClass().getSimpleName());
        intent.putExtra("list", list);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


    }
    @Override
    public void onClick(View v){
        super.onClick(v);
        String callerName = this.getClass().getSimpleName();
        switch (v.getId()){

            case R.id.textViewVehicleA:
                navigateToList("A");
                break;
            case R.id.textViewVehicleB:
                navigateToList("B");
                break;
            case R.id.textViewSaveAndProceed:
                // Proceeding starts the main picture screen instead of finishing this one.
                Intent intent = new Intent(this, CaiPicturesMainActivity.class);
                intent.putExtra("caller", callerName);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.textViewQuit:
                quit();
                break;

            default:
                break;
        }
    }

    /**
     * Asks the same quit confirmation as the main picture screen; "Yes" returns to the statement
     * screen.
     */
    private void quit(){

        new DialogConfirmation(this,getResources().getString(R.string.CAI_MAIN_TITLE), getResources().getString(R.string.QUIT_ALERT), getResources().getString(R.string.YES), getResources().getString(R.string.NO),
                null,DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_YN)
        {
            @Override
            public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                // The left button is the one labelled YES, because that label is passed first; the
                // NO button starts nothing.
                if(buttonClicked == DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT) {

                    Intent intent = new Intent(CaiImpactsPicturesActivity.this.context, CaiActivity.class);
                    intent.putExtra("caller", CaiImpactsPicturesActivity.this.context.getClass().getSimpleName());
                    CaiImpactsPicturesActivity.this.startActivity(intent);
                    CaiImpactsPicturesActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        };

    }

    @Override
    public void onBackPressed() {

        // Back does not call super, so the key does not finish this activity; it starts the main
        // picture screen with the reverse slide animation instead.
        Intent intent = new Intent(context, CaiPicturesMainActivity.class);
        intent.putExtra("caller", context.getClass().getSimpleName());

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onRightOptionMenuClick() {

    }
}
