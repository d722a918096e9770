/*
 * Lists the user's crashes and shows a chosen one on a map. A NetworkStateReceiver is registered
 * in onStart and removed in onStop. When the network is available, loadData fetches the crashes
 * for the stored voucher id into the list that the adapter also holds; when it is not, the flag is
 * cleared and an error message is shown. Tapping a row reveals the map at that crash's position
 * and turns the header button into a back button. onBackPressed hides the map first, and only when
 * no map is shown does it return to the dashboard.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.crashes.Crash;
import com.telnono.demo.standard.master.rest.data.response.crashes.CrashesApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointCrashes;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.adapters.AdapterCrashes;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.TripMapFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CrashesActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnCheckChoosenSideMenuItem, NetworkStateReceiver.NetworkStateReceiverListener {

    private NetworkStateReceiver networkStateReceiver;
    /**
     * Records whether the map container is showing; onBackPressed and the header button listener
     * both branch on it.
     */
    private boolean mapVisible = false;
    private FrameLayout mapContainer;
    private TripMapFragment map;
    private ImageButton toggle;
    private ListView crashesListView;
    private AdapterCrashes adapterCrashes;
    /**
     * This is the same list instance handed to AdapterCrashes, so loadData changes it in place and
     * then notifies the adapter; assigning a new list would leave the adapter on the old one.
     */
    private List<Crash> crashes;
    private TextView infoNoData;
    /**
     * Stays false until the receiver reports a connection; while it is false, loadData fetches
     * nothing.
     */
    private boolean networkAvailable = false;
    private ObjectAnimator animInfoNoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crashes);
    }

    @Override
    protected ActivityHeader initViews() {
        this.mapContainer = (FrameLayout)findViewById(R.id.frameLayoutCrashesMapContainer);
        this.map = (TripMapFragment)getFragmentManager().findFragmentById(R.id.mapFragmentTripEventsCore);
        this.infoNoData = (TextView)findViewById(R.id.textViewCrashesInfo);
        // The no-data label starts scaled to zero, so it is hidden until showInfo(true) enlarges
        // it.
        this.infoNoData.setScaleX(0);
        this.infoNoData.setScaleY(0);
        this.crashesListView = (ListView)findViewById(R.id.crashesList);
        this.crashesListView.setOnItemClickListener(this);
        this.toggle = (ImageButton) findViewById(R.id.imageButtonHeaderMenu);
        this.crashes = new ArrayList<Crash>();
        this.adapterCrashes = new AdapterCrashes(this, this.crashes);
        this.crashesListView.setAdapter(this.adapterCrashes);
        // One animator is reused for both directions; showInfo sets its start and end values
        // before each run, so the 0.6 to 1 range given here is replaced on first use.
        this.animInfoNoData = ObjectAnimator.ofFloat(this.infoNoData, "alpha", 0.6f, 1);

        return new ActivityHeader(false, getResources().getString(R.string.MENU_ITEM_MY_CRASHES), "", "");
    }

    private void loadData() {

        // With no network, nothing is fetched and the list keeps whatever it already shows.
        if(this.networkAvailable){
            DialogFactory.showProgressDialog(this);
            RestManager.getInstance().getErrorHandledService(EndpointCrashes.class, "GET", "/REST/Api/resources/crashes").getCrashes(Preferences.getVoucherId(), new HTTPCallback<CrashesApiResponse>() {
                @Override
                public void success(CrashesApiResponse crashesApiResponse, Response response) {
                    super.success(crashesApiResponse, response);
                    DialogFactory.dismissProgressDialog();
                    // A no-data label left from an earlier failed load fades out.
                    showInfo(false);
                    // The list is emptied before the new rows are added, so each reload replaces
                    // the rows instead of adding duplicates.
                    crashes.clear();

                    // If the response or its crash list is null, the list stays empty after the
                    // clear above.
                    if(response != null) {
                        if(crashesApiResponse.crashes != null) {
                            for (Crash crash : crashesApiResponse.crashes) {
                                crashes.add(crash);
                                System.out.println(crash.address);
                            }
                        }
                    }
                    // The adapter is told about the change once, after all rows have been added.
                    adapterCrashes.notifyDataSetChanged();
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    DialogFactory.dismissProgressDialog();
                    // A failed load empties the list and fades in the no-data label.
                    crashes.clear();
                    adapterCrashes.notifyDataSetChanged();
                    showInfo(true);
                }
            });
        }
    }

    private void showInfo(boolean show) {
        if(show) {
            // The label starts scaled to zero, so it takes its full size before fading in.
            this.infoNoData.setScaleX(1);
            this.infoNoData.setScaleY(1);
            this.animInfoNoData.setFloatValues(0.0f, 1.0f);
        } else {
            // Hiding fades the label from 1 to 0 but leaves it full-size, so it stays in the
            // layout at zero opacity.
            this.animInfoNoData.setFloatValues(1.0f, 0.0f);
        }
        this.animInfoNoData.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes this list directly, which lines up with the adapter because
        // both hold the same list.
        Crash crash = this.crashes.get(position);
        this.mapContainer.setVisibility(View.VISIBLE);
        this.mapVisible = true;
        this.toggle.setImageResource(R.drawable.icon_back_white);
        // The header button's listener is replaced on each tap; while the map shows, it goes back,
        // which hides the map.
        this.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mapVisible){
                    onBackPressed();
                }else{
                    toggle();
                }
            }
        });
        // The side menu cannot be swiped open while the map is shown; onBackPressed turns swiping
        // back on when it hides the map.
        getSlidingMenu().setSlidingEnabled(false);
        // The crash's coordinates go through Double.valueOf to build the LatLng passed to the map
        // fragment.
        this.map.showCrash(new LatLng(Double.valueOf(crash.positionLatitude), Double.valueOf(crash.positionLongitude)));
    }

    @Override
    public void onBackPressed() {
        // The menu icon is restored in both branches, since the button either returns to menu mode
        // or the screen closes.
        this.toggle.setImageResource(R.drawable.menu_icon_white);

        if(this.mapVisible){
            this.mapContainer.setVisibility(View.GONE);
            this.mapVisible = false;
            getSlidingMenu().setSlidingEnabled(true);
        }else {
            // Leaving the list opens the dashboard as a new task with the old task cleared, then
            // this screen finishes with a scale-and-fade transition.
            Intent dashboard = new Intent(CrashesActivity.this, DashboardActivity.class);
            dashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(dashboard);
            finish();
            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
        }
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    @Override
    public void networkAvailable() {
        this.networkAvailable = true;
        loadData();
    }

    @Override
    public void networkUnavailable() {
        this.networkAvailable = false;
        // Clearing the flag means later loadData calls do nothing until the network comes back.
        showConnectivityErrorMessage("no_internet_connection");
    }

    @Override
    protected void onStart() {
        // A new receiver is created and registered for connectivity changes on each start; onStop
        // unregisters that same instance, so the two calls must stay paired.
        this.networkStateReceiver = new NetworkStateReceiver();
        this.networkStateReceiver.addListener(this);
        this.registerReceiver(this.networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop() {
        this.unregisterReceiver(this.networkStateReceiver);
        super.onStop();
    }

    /**
     * Both side-menu item getters return null on this screen.
     */
    @Override
    public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
        return null;
    }

    @Override
    public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
        return null;
    }
}
