/*
 * Shows the statement start screen with two text buttons and keeps a connectivity receiver
 * registered while the screen is visible. Tapping the new-statement button replaces the shared
 * Statement.current with an empty Statement and opens CaiPicturesMainActivity. The other picture
 * screens then read and fill that same object. The receiver's listener callbacks are empty here,
 * so connectivity changes have no visible effect on this screen.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.cai.Statement;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.util.DateUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

public class CaiActivity extends BaseActivity implements OnCheckChoosenSideMenuItem, NetworkStateReceiver.NetworkStateReceiverListener{

    Context context = this;
    boolean dataLoaded;

    TextView historyStatementTv;
    TextView newStatementTv;

     private NetworkStateReceiver networkStateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cai);
        DateUtil.addActivity(this);
        dataLoaded = loadData();
    }

    private boolean loadData() {
        return true;
    }

    @Override
    protected ActivityHeader initViews() {

        historyStatementTv    = (TextView)findViewById(R.id.textViewHistoryStatementBtn);
        newStatementTv        = (TextView)findViewById(R.id.textViewAddNewStatementBtn);

        // Both buttons report to this activity's onClick, but only the new-statement id has a case
        // there, so a tap on the history button reaches only super.onClick.
        historyStatementTv.setOnClickListener(this);
        newStatementTv.setOnClickListener(this);

        return new ActivityHeader(false,getResources().getString(R.string.STATEMENT_TITLE), getResources().getString(R.string.STATEMENT_TITLE),"");
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        Intent intent   = null;
        String callerName = this.getClass().getSimpleName();
        switch (v.getId()){

            case R.id.textViewAddNewStatementBtn:
                // Every picture screen reads and appends to Statement.current, so it must be set
                // before CaiPicturesMainActivity starts; assigning a new Statement here drops any
                // pictures gathered for the previous one.
                Statement.current = new Statement();
                intent = new Intent(this, CaiPicturesMainActivity.class);
                // The "caller" extra carries this class's simple name, "CaiActivity".
                intent.putExtra("caller", callerName);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }

    }

    public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
        return null;
    }

    public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
        return null;
    }

    protected void onRightOptionMenuClick() {

    }

    @Override
    public void networkAvailable() {

    }

    @Override
    public void networkUnavailable() {

    }

    @Override
    protected void onStart() {

        // A new receiver is made on each start and unregistered in onStop, so each registration is
        // paired with one visible period; skipping the onStop call would leave the receiver
        // registered after the screen stops.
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
