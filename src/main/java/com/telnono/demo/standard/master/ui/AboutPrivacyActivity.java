/*
 * Shows the privacy text as a local HTML page inside a WebView, choosing the asset file by build
 * flavor and by the language stored in Preferences. onCreate sets the layout and the white back
 * icon and registers this activity with DateUtil. initViews binds the WebView, loads the page and
 * returns a header with the privacy title.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

public class AboutPrivacyActivity extends BaseActivity {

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

        // The language code is appended to the file name, so a code such as "es" gives
        // AboutPrivacyPacifico_es.html under assets/html. Each supported language needs its own
        // asset file for each flavor.
        String languageCode = Preferences.getSelectedLanguage().getLanguageCode();
        // FLAVOR is "pacifico" in this build, so only the else branch loads.
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            webView.loadUrl("file:///android_asset/html/AboutPrivacyTracklink_" + languageCode + ".html");
        } else {
            webView.loadUrl("file:///android_asset/html/AboutPrivacyPacifico_" + languageCode + ".html");
        }
        return new ActivityHeader(true, getResources().getString(R.string.SETTINGS_PRIVACY), "", "");
    }

    /**
     * Empty: this screen has no right header action.
     */
    @Override
    protected void onRightOptionMenuClick() {
    }
}
