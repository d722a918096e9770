/*
 * Shows the terms text as a local HTML page inside a WebView, choosing the asset by build flavor
 * and by the stored language. It reuses the activity_privacy layout, so it depends on that
 * layout's webView id. onCreate also sets the white back icon and registers this activity with
 * DateUtil. initViews loads the page and returns a header with the terms title.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

public class AboutTermsActivity extends BaseActivity {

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

        setContentView(R.layout.activity_privacy);

        setBackIcon(R.drawable.icon_back_white);

        DateUtil.addActivity(this);
    }

    ///////////////////////// VIEWS SETUP /////////////////////////

    @Override
    protected ActivityHeader initViews() {
        webView = (WebView) findViewById(R.id.webView);

        // The language code completes the file name, so "es" leads to AboutTermsPacifico_es.html.
        // Each language needs its own asset file.
        String languageCode = Preferences.getSelectedLanguage().getLanguageCode();
        // FLAVOR is "pacifico" in this build, so the else branch always runs.
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            webView.loadUrl("file:///android_asset/html/AboutTermsTracklink_" + languageCode + ".html");
        } else {
            webView.loadUrl("file:///android_asset/html/AboutTermsPacifico_" + languageCode + ".html");
        }

        return new ActivityHeader(true, getResources().getString(R.string.SETTINGS_TERMS), "", "");
    }

    /**
     * Empty: this screen has no right header action.
     */
    @Override
    protected void onRightOptionMenuClick() {
    }
}
