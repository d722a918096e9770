/*
 * Shows the promotion screen as a local HTML page inside a WebView. The page loaded is the
 * AboutCompany asset chosen by build flavor and by the language stored in Preferences. onCreate
 * sets the layout and the white back icon and registers this activity with DateUtil. initViews
 * binds the WebView, loads the page and returns a header with the promotion title.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

public class AboutPromotionActivity extends BaseActivity {

    //views
    WebView webView;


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

        setContentView(R.layout.activity_promotion);

        setBackIcon(R.drawable.icon_back_white);

        DateUtil.addActivity(this);
    }


    ///////////////////////// VIEWS SETUP /////////////////////////

    @Override
    protected ActivityHeader initViews() {
        webView = (WebView) findViewById(R.id.webView);
        // The code becomes the file-name suffix, so "es" loads AboutCompanyPacifico_es.html. Each
        // language offered in Preferences needs a matching asset file.
        String languageCode = Preferences.getSelectedLanguage().getLanguageCode();
        // FLAVOR is "pacifico" in this build, so the Pacifico file is the one loaded.
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            webView.loadUrl("file:///android_asset/html/AboutCompanyTracklink_" + languageCode + ".html");
        } else {
            webView.loadUrl("file:///android_asset/html/AboutCompanyPacifico_" + languageCode + ".html");
        }

        return new ActivityHeader(true, getResources().getString(R.string.SETTINGS_PROMOTION), "", "");
    }

    /**
     * Empty: this screen has no right header action.
     */
    @Override
    protected void onRightOptionMenuClick() {
    }
}
