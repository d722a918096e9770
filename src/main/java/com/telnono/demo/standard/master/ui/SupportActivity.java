/*
 * Shows the support screen: a tappable mail link whose address and subject depend on the build
 * flavour, and a phone number that opens the dialer when tapped. onCreate sets the layout and then
 * calls initViews, which wires both views and returns the header. The two side-menu getters hand
 * back the SUPPORT entry of each side-menu type for this screen.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.util.DateUtil;

public class SupportActivity extends BaseActivity implements OnCheckChoosenSideMenuItem {

    // UI Variables
    private STextView mailTextView;
    private STextView phoneTextView;


    //************************************************************************************************************************************************
    //* Public Methods
    //************************************************************************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews runs, because initViews looks both text
        // views up by id in it.
        setContentView(R.layout.activity_support);
        DateUtil.addActivity(this);
        initViews();
    }


    //************************************************************************************************************************************************
    //* Protected Methods
    //************************************************************************************************************************************************
    @Override
    protected ActivityHeader initViews() {
        mailTextView = (STextView) findViewById(R.id.supportMailAddress);

        //different mail addresses and texts based on flavour.
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            // Builds an HTML anchor whose href is mailto:ADDRESS?subject=SUBJECT and whose visible
            // text is only the address. The else branch has the same shape with the default
            // strings.
            mailTextView.setText(Html.fromHtml("<a href=\"mailto:" + getString(R.string.SUPPORT_EMAIL_ADDRESS_TRACKLINK) + "?subject=" + getString(R.string.SUPPORT_EMAIL_SUBJECT_TRACKLINK) + "\" >" + getString(R.string.SUPPORT_EMAIL_ADDRESS_TRACKLINK) + "</a>"));
        } else {
            mailTextView.setText(Html.fromHtml("<a href=\"mailto:" + getString(R.string.SUPPORT_EMAIL_ADDRESS) + "?subject=" + getString(R.string.SUPPORT_EMAIL_SUBJECT) + "\" >" + getString(R.string.SUPPORT_EMAIL_ADDRESS) + "</a>"));
        }
        // Without LinkMovementMethod the anchor produced by Html.fromHtml shows as link-styled
        // text, but taps on it do nothing.
        mailTextView.setMovementMethod(LinkMovementMethod.getInstance());

        phoneTextView = (STextView) findViewById(R.id.supportPhoneNumber);
        // ACTION_DIAL only opens the dialer with the hard-coded number filled in. It does not
        // place the call itself.
        phoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:01 5550100"));
                (SupportActivity.this).startActivity(intent);
            }
        });

        // The fourth text is empty, so the header has no right-option label here.
        return new ActivityHeader(false, getResources().getString(R.string.SUPPORT_TITLE), "", "");
    }

    /**
     * Left empty: this screen sets no right-option text, so there is nothing to react to.
     */
    @Override
    protected void onRightOptionMenuClick() {

    }

    @Override
    public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
        return SideMenuViewModelPacificoImp.SUPPORT;
    }

    @Override
    public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
        return SideMenuViewModelTracklinkImp.SUPPORT;
    }
}
