/*
 * Acts as the hub of picture collection for the current statement. It shows the number of CAI
 * module scans and the combined number of vehicle A and B impact pictures from Statement.current.
 * It opens CaiPicturesListActivity for scans or CaiImpactsPicturesActivity for impacts. The save
 * button is enabled only when all three lists are non-empty, and saving or a confirmed quit starts
 * CaiActivity. The back key asks the quit question instead of leaving.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

public class CaiPicturesMainActivity extends BaseActivity{

    Context context = this;


    TextView caiScanTv;
    TextView impactsTv;
    TextView saveAndProceed;
    TextView quit;
    boolean dataLoaded;

    int picturesACount;
    int picturesBCount;
    int caiMScansCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cai_pictures_main);
        dataLoaded = loadData();
    }

    private boolean loadData() {
        return true;
    }

    @Override
    protected ActivityHeader initViews() {


        caiScanTv               = (TextView)findViewById(R.id.textViewCaiModuleScans);

        impactsTv               = (TextView)findViewById(R.id.textViewImpactsPictures);

        saveAndProceed          = (TextView)findViewById(R.id.textViewSaveAndProceed);
        quit                    = (TextView)findViewById(R.id.textViewQuit);

        caiScanTv.setOnClickListener(this);
        impactsTv.setOnClickListener(this);
        saveAndProceed.setOnClickListener(this);
        quit.setOnClickListener(this);

        // The counts come from Statement.current when the views are built, so this screen needs
        // that statement to exist and shows the list sizes of that moment.
        picturesACount          = Statement.current.picturesA.size();
        picturesBCount          = Statement.current.picturesB.size();
        caiMScansCount          = Statement.current.caiMScans.size();

        // The impacts row shows A plus B; for example, 2 and 3 pictures display 5.
        caiScanTv.setText(caiMScansCount + "");
        //calcolo il totale delle immagini
        impactsTv.setText("" + (picturesACount + picturesBCount));

        // All three lists need a picture: 1 for A, 2 for B and 0 scans shows 3 impacts but keeps
        // save disabled.
        if(picturesACount != 0 && picturesBCount != 0 && caiMScansCount != 0)
            enableSaveAndProceed(true);
        else
            enableSaveAndProceed(false);



        return new ActivityHeader(true,getResources().getString(R.string.CAI_MAIN_TITLE), getResources().getString(R.string.ADD_PICTURES),"");
    }

    private void enableSaveAndProceed(boolean bool){

        // A disabled view ignores clicks, so the save case in onClick only runs when every count
        // is non-zero; the background colour follows the state while the text stays white.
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
    @Override
    public void onClick(View v){
        super.onClick(v);
        Intent intent   = null;
        String callerName = this.getClass().getSimpleName();
        switch (v.getId()){

            case R.id.textViewCaiModuleScans:

                intent = new Intent(context, CaiPicturesListActivity.class);
                intent.putExtra("caller", context.getClass().getSimpleName());
                // The "cai" extra makes the list screen edit Statement.current.caiMScans; the A
                // and B lists are reached through the impacts screen instead.
                intent.putExtra("list", "cai");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;


            case R.id.textViewImpactsPictures:

                intent = new Intent(context, CaiImpactsPicturesActivity.class);
                intent.putExtra("caller", context.getClass().getSimpleName());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.textViewSaveAndProceed:

                // This OK-only dialog ignores which button is reported, because handleClick starts
                // CaiActivity for any click; nothing in this branch changes Statement.current.
                new DialogConfirmation(this,getResources().getString(R.string.CAI_MAIN_TITLE), getResources().getString(R.string.CONFIRM_ALERT), "Ok", null,
                        null,DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK)
                {
                    @Override
                    public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                        Intent intent = new Intent(CaiPicturesMainActivity.this.context, CaiActivity.class);
                        intent.putExtra("caller", CaiPicturesMainActivity.this.context.getClass().getSimpleName());
                        CaiPicturesMainActivity.this.startActivity(intent);
                        CaiPicturesMainActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }
                };


                break;

            case R.id.textViewQuit:

                quit();

                break;

            default:
                break;
        }
    }

    private void quit(){

        new DialogConfirmation(this,getResources().getString(R.string.CAI_MAIN_TITLE), getResources().getString(R.string.QUIT_ALERT), getResources().getString(R.string.YES), getResources().getString(R.string.NO),
                null,DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_YN)
        {
            @Override
            public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                // Only the left button, labelled YES, starts CaiActivity; NO starts nothing and
                // the user stays on this screen.
                if(buttonClicked == DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT) {

                    Intent intent = new Intent(CaiPicturesMainActivity.this.context, CaiActivity.class);
                    intent.putExtra("caller", CaiPicturesMainActivity.this.context.getClass().getSimpleName());
                    CaiPicturesMainActivity.this.startActivity(intent);
                    CaiPicturesMainActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        };

    }
    @Override
    public void onBackPressed() {

        // Back is routed to the quit confirmation and super is not called, so the key alone never
        // leaves this screen.
        quit();

    }

    @Override
    protected void onRightOptionMenuClick() {

    }

}
