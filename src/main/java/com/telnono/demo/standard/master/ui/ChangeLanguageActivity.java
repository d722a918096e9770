/*
 * Lets the user choose the app language; only the Spanish option is bound and handled here.
 * initViews binds the Spanish TextView and highlights it when Preferences holds Spanish. A click
 * on it stores Spanish, applies its locale through LocaleHelper and recreates the activity so the
 * screen reloads with the new choice. Back does not pop the stack but returns to ProfileActivity
 * with CLEAR_TOP and a slide animation.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.LocaleHelper;

public class ChangeLanguageActivity extends BaseActivity {

    //views
    protected TextView tvSpanish;
    protected TextView tvGerman ;
    protected TextView tvItalian ;
    protected TextView tvCzech ;


    /**
     * Holds this activity as a Context, assigned when the object is constructed.
     */
    Context context = this;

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

        setContentView(R.layout.activity_change_language);

    }

    ///////////////////////// VIEWS SETUP /////////////////////////
    @Override
    protected ActivityHeader initViews() {

        //views
        tvSpanish = (TextView) findViewById(R.id.textViewSpanish);

            // Runs each time initViews runs, so the highlight follows the language currently
            // stored in Preferences.
            updateView();


        return new ActivityHeader(true, getResources().getString(R.string.ACCOUNT_SET_LANG), "", "");
    }

    private void updateView(){
        // Compares the enum constants directly; any other language leaves the text in its layout
        // color.
        if(Preferences.getSelectedLanguage() == MasterStandard.LANGUAGE.SPANISH){
            tvSpanish.setTextColor(getResources().getColor(R.color.pacifico_blu));
        }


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
    public void onBackPressed() {

        // super is not called. CLEAR_TOP closes this screen and the ProfileActivity under it, and
        // starts a new one that shows the chosen language.
        Intent previous = new Intent(this, ProfileActivity.class);
        previous.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(previous);

        // Plays a left-to-right slide, so returning to the profile looks like going back.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    ///////////////////////// INTERACTIONS /////////////////////////
    @Override
    public void onClick(View v) {
        // The base class sees the click first; only the Spanish id is handled below, and other ids
        // do nothing.
        super.onClick(v);

        switch (v.getId()) {


            case R.id.textViewSpanish:
                // The choice is saved before the locale is set and before recreate, so updateView
                // on the rebuilt screen finds Spanish stored.
                Preferences.setLanguage(MasterStandard.LANGUAGE.SPANISH);
                LocaleHelper.setLocale(this, MasterStandard.LANGUAGE.SPANISH.getLanguageCode());
                // recreate rebuilds the activity so its resources load again under the locale just
                // set.
                recreate();
                break;
        }
    }
}
