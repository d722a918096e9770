/*
 * Shows a screen with a red header and one claim button that opens the phone dialer with a fixed
 * assistance number already filled in. initViews binds the button, has InteractionUtil attach
 * animators and route its clicks to this activity, colors the header and returns a header with the
 * assistance title. onClick turns a tap on that button into a dial intent. Both side-menu getters
 * return null.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

public class CallForAssistanceActivity extends BaseActivity implements OnCheckChoosenSideMenuItem {

    //buttons
    private ImageButton claim;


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
        setContentView(R.layout.activity_call_assistance);
    }

    ///////////////////////// VIEWS SETUP /////////////////////////
    @Override
    protected ActivityHeader initViews() {

        //buttons
        claim = (ImageButton) findViewById(R.id.imageButtonCallAssistClaim);

        //interactions
        InteractionUtil.getInstance().setupAnimators(claim);
        // Clicks on the claim button arrive in this activity's onClick, where the button id
        // selects the dial action.
        InteractionUtil.getInstance().setupListener(this, claim);

        // The header colors are set before the header object is returned: white text on the base
        // red background.
        setHeaderTextColor(getResources().getColor(R.color.text_boxes_white));
        setHeaderBackgroundColor(getResources().getColor(R.color.colorBaseRed));

        return new ActivityHeader(false, getResources().getString(R.string.CALL_ASSISTANCE_TITLE), "", "");
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    /**
     * Returns null for the Pacifico menu variant; this screen gives no side-menu item of its own.
     */
    @Override
    public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
        return null;
    }

    /**
     * Returns null for the Tracklink menu variant as well.
     */
    @Override
    public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
        return null;
    }

    //  ██╗██████╗ ██████╗   ██╗   ██╗████████╗ █████╗ ██╗      ██████╗ ██████╗      ██████╗███████╗███████╗███████╗██████╗ ██╗
    //  ██║╚════██╗╚════██╗   ██║   ██║╚══██╔══╝██╔══██╗██║     ██╔══████╔══████╗    ██╔════╝██╔════╝██╔════╝██╔════╝██╔══██╗██║
    //  ██║  ▄███╔╝  ▄███╔╝   ██║   ██║   ██║   ███████║██║     ██║  ██║██║  ██║    ███████╗█████╗  █████╗  █████╗  ██████╔╝██║
    //  ██║▀▀███╔╝ ▀▀███╔╝    ██║   ██║   ██║   ██╔══██║██║     ██║  ██║██║  ██║    ██╔══██╔══╝   ██╔══╝   ██╔══╝  ██╔══██╔╝╚╝
    //  ██║  ██║██╗  ██║██╗██╗╚██████╔╝   ██║   ██║  ██║███████╗╚█████╔╝█████╔╝██╗█████╗██║  ██║███████╗███████╗███████╗██║  ██║██╗
    //  ╚═╝  ╚═╝╚═╝  ╚═╝╚═╝╚═╝ ╚═════╝    ╚═╝   ╚═╝  ╚═╝╚══════╝ ╚════╝ ╚════╝ ╚═╝╚════╝╚═╝  ╚═╝╚══════╝╚══════╝╚══════╝╚═╝  ╚═╝╚═╝

    ///////////////////////// INTERACTIONS /////////////////////////
    @Override
    public void onClick(View v) {
        // The base class sees every click first; the switch below then handles only the claim
        // button and ignores any other id.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.imageButtonCallAssistClaim:
                // ACTION_DIAL only opens the dialer with the number filled in and leaves placing
                // the call to the user, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // The tel scheme followed by the number in international form makes the URI the
                // dialer reads.
                callIntent.setData(Uri.parse("tel:" + "+390200000000"));
                startActivity(callIntent);
                break;
            default:
                break;
        }
    }
}
