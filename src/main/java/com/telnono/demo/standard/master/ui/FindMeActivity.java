/*
 * Shows either the car's last reported position or the user's own position on a Google map; two
 * tab labels switch between them, and the right menu action refreshes the current tab. initViews
 * attaches the map fragment, and once the map is ready the car tab is selected: it draws any
 * cached car fix and then requests a fresh one from the location-points endpoint. A refresh on the
 * car tab starts a Handler loop that redraws the car every 20 seconds; the loop waits in onPause,
 * resumes in onResume, and is stopped on back, on a tab switch or on side-menu navigation. The
 * user's position comes from LocationUtil callbacks and is reused for 5 seconds. A separate route
 * path fetches the car fix, asks the directions service for a walking route from the user to the
 * car, and draws it as a polyline between two markers.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.directions.Directions;
import com.telnono.demo.standard.master.rest.data.response.directions.Step;
import com.telnono.demo.standard.master.rest.data.response.trips.LocationPoint;
import com.telnono.demo.standard.master.rest.data.response.voucher.LastPosition;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointDirections;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointVehiclePosition;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestGoogleApisManager;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.DateUtil;
import com.telnono.demo.standard.master.util.LocationUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity behind the find-me screen. It is also the side-menu callback, so that a menu navigation
 * can end the polling loop before the base class moves on.
 */
public class FindMeActivity extends BaseActivity implements OnCheckChoosenSideMenuItem {

    protected TextView                  title,subtitle,info;
    private ViewGroup                   background;
    private ViewGroup                   barsContainer;

    private DrillDownItem[]             progressBars;


    /**
     * Tab labels. activate paints the chosen one colorActive, and deactivateAll paints both
     * colorInactive first.
     */
    private TextView myPosition;
    private TextView autoPosition;
    private int colorActive;
    private int colorInactive;

    /**
     * Current tab: 1 for the car, 2 for the user's position. showCarPosition and its response
     * handler return early unless it is 1, so a late car redraw never replaces the user's marker.
     * onRightOptionMenuClick dispatches on it.
     */
    private int nActualView;



    private FrameLayout mapContainer;
    private GoogleMap googleMap;
    private MapFragment mapFragment;

    /**
     * Latest car fix from the location-points endpoint. Latitude, longitude and date are strings,
     * parsed each time they are drawn; the date is read as epoch milliseconds. It stays null until
     * a first successful response, and until then the cached draw in showCarPosition is skipped.
     */
    private LocationPoint lastVehiclePosition;
    /**
     * User's last fix. Both showMyPosition and showRoute write it, and both set it to null when
     * LocationUtil reports no location.
     */
    private LatLng myPositionLatLng;

    /**
     * Wall-clock ms when showMyPosition's location callback last drew the user marker. Being
     * static, it outlives this activity instance. Its start value of -1 makes the current time
     * minus it far above 5000, so the first call never takes the reuse branch.
     */
    private static long mTimestamp = -1;

    /**
     * Both fields are non-null exactly while a polling loop exists. startPolling sets them, and
     * stopPolling and the loop's final run clear them both. Clearing them is what keeps onResume
     * from reposting a finished or stopped loop.
     */
    private Handler handler;
    private Runnable pollingRunnable;

    /**
     * Set only by a refresh on the car tab, so the success handler of forceCarPositionUpdate shows
     * its confirmation dialog once and then clears the flag.
     */
    private boolean isForcingUpdateCarPosition;


    private Voucher[]          vouchers;

    /**
     * Starts on the car tab (nActualView 1) before the map is ready. The right menu label set here
     * is the refresh action handled by onRightOptionMenuClick.
     */
    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_me);

        DateUtil.addActivity(this);

        updateRightMenu(getResources().getString(R.string.FIND_ME_UPDATE));
        nActualView=1;
    }

    /**
     * Binds the views, turns off sliding of the side menu and attaches a new MapFragment. The
     * returned header carries the FIND_ME_TITLE string.
     */
    @Override
    protected ActivityHeader initViews()
    {

        DateUtil.addActivity(this);
        getSlidingMenu().setSlidingEnabled(false);

        title       = (TextView)  findViewById(R.id.textViewDrillDownValue);
        subtitle        = (TextView) findViewById(R.id.textViewDrillDownSubtitle);

        background      = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
        barsContainer   = (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer);


        myPosition=(TextView)findViewById(R.id.textViewTrovamiMyPosition);
        autoPosition=(TextView)findViewById(R.id.textViewTrovamiAutoPosition);
        // onClick below handles clicks on the two tab label ids; the animators are set on the same
        // two views.
        InteractionUtil.getInstance().setupListener(this, autoPosition, myPosition);
        InteractionUtil.getInstance().setupAnimators(autoPosition, myPosition);
        // The inactive colour is white at alpha 100 of 255, about 39% opacity.
        colorActive=Color.WHITE;
        colorInactive= Color.argb(100,255,255,255);

        mapContainer = (FrameLayout) findViewById(R.id.frameLayoutFindMeMapContainer);
        mapFragment = new MapFragment();

        // replace puts a fresh fragment into the container. getMapAsync then calls back on the
        // main thread once the map exists.
        getFragmentManager().beginTransaction().replace(R.id.frameLayoutFindMeMapContainer,mapFragment).commit();
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                DialogFactory.dismissProgressDialog();
                if(googleMap                        != null){
                    // Stored for the direct draws in showMyPosition, the car response handler,
                    // drawRoute and routeError. Until this runs the field is null.
                    FindMeActivity.this.googleMap = googleMap;
                    // Selecting the car tab here is what sends the first car-position request.
                    selectSubview(1);

                } else{
                    // The screen cannot work without a map, so closing this dialog leaves through
                    // onBackPressed, which also stops polling.
                    new DialogConfirmation(FindMeActivity.this, "Error", "Map is unavailalbe", getResources().getString(R.string.LEGEND_CLOSE), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK){
                        @Override
                        public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                            FindMeActivity.this.onBackPressed();
                        }
                    };
                }

            }
        });




        return new ActivityHeader(
                false,
                getResources().getString(R.string.FIND_ME_TITLE),
                "",
                "");
    }

    @Override
    protected void onRightOptionMenuClick() {
        // On the car tab, any running loop is stopped first. startPolling overwrites handler and
        // pollingRunnable, so a loop still queued on the old handler would otherwise go on running
        // with no field pointing to it.
        if(nActualView==1) {
            isForcingUpdateCarPosition =true;

            stopPolling();

            forceCarPositionUpdate();
        }else if(nActualView==2) { //To force my position!
            selectSubview(2);
        }else if(nActualView==3) {
            selectSubview(3);
        }
    }


    /**
     * Car refresh started from the right menu. On success it stores the fix and draws it through
     * showCarPosition, which sends a second request of its own; it then shows the confirmation and
     * starts the 20-second loop. An exception in that block, or a failed request, shows the
     * car-position error dialog instead, and then no loop starts.
     */
    private void forceCarPositionUpdate(){
        // The extra "true" argument picks a different getLocationPoints overload from the one used
        // by the polling and route paths.
        RestManager.getInstance().getErrorHandledService(EndpointVehiclePosition.class, "GET", "/REST/Api/resources/locationpoints").getLocationPoints(Preferences.getVoucherId(), "true", new BaseRequestCallback<LastPosition>() {
            @Override
            public void success(LastPosition lastPosition, Response response) {
                super.success(lastPosition, response);

                try {
                    lastVehiclePosition = lastPosition.locationpoint;
                    showCarPosition();

                    // The flag is cleared before the dialog, so a later success on this screen
                    // does not show the dialog again unless the user refreshes once more.
                    if(isForcingUpdateCarPosition) {
                        isForcingUpdateCarPosition=false;
                        new DialogConfirmation(FindMeActivity.this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.FIND_ME_FORCE_UPDATE_MESSAGE), getResources().getString(R.string.LEGEND_CLOSE), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                            @Override
                            public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                            }
                        };
                    }
                    // The loop starts only after a successful draw, so a failure leaves polling
                    // off until the next refresh.
                    startPolling();

                } catch (Exception e) {
                    e.printStackTrace();

                    new DialogConfirmation(FindMeActivity.this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.FIND_ME_ERROR_POSITION_CAR), getResources().getString(R.string.LEGEND_CLOSE), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                        @Override
                        public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                        }
                    };
                }

            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);

                new DialogConfirmation(FindMeActivity.this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.FIND_ME_ERROR_POSITION_CAR), getResources().getString(R.string.LEGEND_CLOSE), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                    @Override
                    public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                    }
                };

                DialogFactory.dismissProgressDialog();
            }
        });

    }



    /**
     * Each run redraws the car position while the car tab is shown, and each redraw issues a new
     * position request. Runs come every 20000 ms, and wait while the screen is paused. The counter
     * is incremented before the check, so the loop stops after 15 runs (time reaches 300000 =
     * 5 * 60000).
     */
    private void  startPolling(){
         // Handler() binds to the looper of the calling thread, which here is the thread that
         // delivers the Retrofit success callback.
         handler = new Handler();
         pollingRunnable = new Runnable() {
            // Counts elapsed ms across runs. It lives in the runnable, so a pause and resume keeps
            // the count, and a resumed loop still ends after 15 runs in total.
            private long time = 0;

            @Override
            public void run() {
                // Each run goes through showCarPosition, so each run shows a progress dialog and
                // sends one request, and does nothing off the car tab.
                showCarPosition();
                time += 20000;
                Log.d("TimerExample", "Going for... " + time);
                if (time < 5 * 60000){
                    handler.postDelayed(this, 20000);
                }else{
                    // Clearing the fields lets onResume and stopPolling see that no loop is alive.
                    handler.removeCallbacks(pollingRunnable);
                    handler = null;
                    pollingRunnable = null;
                }
            }
        };

        // The first run comes 20000 ms after the start, not at once, because the caller has just
        // drawn a fresh fix.
        handler.postDelayed(pollingRunnable,20000);
    }

    /**
     * Does nothing when no loop exists, so callers can invoke it without checking first.
     */
    private void stopPolling(){
         if(handler != null) {
             handler.removeCallbacks(pollingRunnable);
             handler = null;
             pollingRunnable = null;
         }
    }


    /**
     * Switches the tab highlight and content; values other than 1 and 2 change nothing. Tab 2 also
     * ends polling: otherwise the runs would keep firing, while showCarPosition returns at once
     * off the car tab.
     */
    private void selectSubview(int view){

        switch (view){
            case 1:
                activate(autoPosition);
                showCarPosition();
                break;
            case 2:
                stopPolling();
                activate(myPosition);
                showMyPosition();
                break;
            default:
                break;
        }

    }

    /**
     * Tab taps. The base class sees every click first; the ids here then choose the tab.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        switch (v.getId())
        {

            case R.id.textViewTrovamiAutoPosition:
                nActualView=1;
                selectSubview(1);
                break;

            case R.id.textViewTrovamiMyPosition:
                nActualView=2;
                selectSubview(2);
                break;
            default:
                break;
        }
    }

    /**
     * Highlights one label and keeps nActualView in step with it, so calling activate also changes
     * the tab state that the car redraws check.
     */
    private void activate(TextView textView){
        deactivateAll();
        textView.setTextColor(colorActive);
        if(textView==myPosition){
            nActualView=2;
        }else if(textView==autoPosition){
            nActualView=1;
        }
    }

    private void deactivateAll(){
        autoPosition.setTextColor(colorInactive);
        myPosition.setTextColor(colorInactive);
    }

    /**
     * Three outcomes. With the GPS provider off, a no-GPS dialog appears. A fix younger than 5000
     * ms is redrawn at once. Otherwise a progress dialog stays up until LocationUtil reports.
     * Example: a fix drawn 3000 ms ago is reused, while one drawn 6000 ms ago starts a new lookup.
     */
    private void showMyPosition() {

        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider is checked; an enabled network provider does not count.
        boolean enabled = service
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!enabled){
                if(!enabled) {
                    new DialogConfirmation(this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.ERROR_NOGPS), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                        @Override
                        public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                        }
                    };


                }
        }else if(myPositionLatLng != null && System.currentTimeMillis() - mTimestamp < 5000){
            // Reuse the recent position instead of requesting a new one
            if(googleMap                        != null){
                // clear removes the car marker or route before the user's marker is placed.
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_pin_pos))
                        .position(myPositionLatLng));
                // Zoom 16 is the same level used for the car marker.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myPositionLatLng,16));
            } else{
                Toast.makeText(this,"Unable to load map.",Toast.LENGTH_SHORT).show();
            }
        } else {

            DialogFactory.showProgressDialog(this);
            LocationUtil locationUtil = new LocationUtil(this) {
                @Override
                public void onLocationSuccess(String mAddressOutput, LatLng latLng) {
                    // The fix is stored before the null check, so a failed lookup also erases the
                    // previous fix and turns off reuse until a new fix arrives.
                    myPositionLatLng = latLng;
                    if(myPositionLatLng == null) {
                        new DialogConfirmation(FindMeActivity.this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.ERROR_LOCATION), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                            @Override
                            public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                            }
                        };
                        // The progress dialog shown before the lookup is dismissed on this early
                        // return as well.
                        DialogFactory.dismissProgressDialog();
                        return;
                    }


                    if(googleMap                        != null){
                        googleMap.clear();
                        googleMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_pin_pos))
                            .position(latLng));
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,16));

                        // The adapter geocodes each time an info window opens. It labels the
                        // marker with the street and the current time, not the time of the fix.
                        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        // Returning null keeps the default window frame and has the map ask
                        // getInfoContents for the body.
                        @Override
                        public View getInfoWindow(Marker marker) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {

                            LayoutInflater inflater = getLayoutInflater();
                            View v = inflater.inflate(R.layout.tooltip_map_layout, null);
                            TextView street_data = (TextView) v.findViewById(R.id.street_date);
                            if(myPositionLatLng==null){
                                street_data.setText(" - ");
                            }else {
                                try {
                                    String street = getAddressForLocation(getApplicationContext(),myPositionLatLng.latitude, myPositionLatLng.longitude);
                                    // A street of Main Street gives "Main Street - " followed by
                                    // the time; a null street gives only the time. On IOException
                                    // the label keeps the layout's own text.
                                    street_data.setText((street != null ? street + " - " : "") + getCurrentUserDate());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }


                            return v;
                        }

                        });

                        // The timestamp is set only when the marker was actually drawn, so without
                        // a map the 5-second reuse is never turned on.
                        mTimestamp=System.currentTimeMillis();
                    } else{
                        Toast.makeText(FindMeActivity.this,"Unable to load map.",Toast.LENGTH_SHORT).show();
                    }


                    DialogFactory.dismissProgressDialog();
                }
            };
        }


    }

    /**
     * Draws in two stages. First the cached lastVehiclePosition is drawn at once through
     * getMapAsync, then the car is drawn again from a fresh request. Every call, including each
     * polling run, shows a progress dialog and sends one request.
     */
    private void showCarPosition() {
        // Only the car tab shows the car; a late refresh must not clear the user's marker.
        if (nActualView != 1) return;

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Skipped until a first fix has arrived.
                if(lastVehiclePosition!=null){
                    googleMap.clear();
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Double.valueOf(lastVehiclePosition.latitude), Double.valueOf(lastVehiclePosition.longitude)))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_car)));


                    Log.e("Position Veichle", " VEHICLE COORDINATES => "+lastVehiclePosition.latitude+" "+lastVehiclePosition.longitude);

                    // The coordinates are parsed from strings again for the camera; they are the
                    // same values as the marker's.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(lastVehiclePosition.latitude),Double.valueOf(lastVehiclePosition.longitude)),16));
                    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {


                            LayoutInflater inflater = getLayoutInflater();
                            View v = inflater.inflate(R.layout.tooltip_map_layout, null);
                            TextView street_data = (TextView) v.findViewById(R.id.street_date);

                            try {
                                // The tooltip shows the street at the car fix and that fix's own
                                // time, formatted from epoch milliseconds by
                                // convertLongToDataString.
                                String street = getAddressForLocation(getApplicationContext(), Double.parseDouble(lastVehiclePosition.latitude), Double.parseDouble(lastVehiclePosition.longitude));
                                street_data.setText((street != null ? street + " - " : "") + convertLongToDataString(lastVehiclePosition.date));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                            return v;
                        }

                    });
                }
            }
        });

        // Shown before the request and dismissed in both the success and the failure handler.
        DialogFactory.showProgressDialog(FindMeActivity.this);
        RestManager.getInstance().getErrorHandledService(EndpointVehiclePosition.class, "GET", "/REST/Api/resources/locationpoints").getLocationPoints(Preferences.getVoucherId(),new BaseRequestCallback<LastPosition>() {
            @Override
            public void success(LastPosition lastPosition, Response response) {
                super.success(lastPosition, response);
                // Dismissed first, so the dialog closes even when the drawing below throws.
                DialogFactory.dismissProgressDialog();

                try {
                    lastVehiclePosition = lastPosition.locationpoint;
                    // Checked again because the user may have switched tabs while the request was
                    // in flight. The fix is still stored for the next car draw.
                    if (nActualView != 1) return;
                    // Uses the field set in onMapReady. If that field is still null, if the
                    // response has no position, or if a coordinate does not parse, the exception
                    // lands in the catch below and shows the car-position error dialog.
                    googleMap.clear();
                    googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.valueOf(lastVehiclePosition.latitude), Double.valueOf(lastVehiclePosition.longitude)))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_car)));


                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(lastVehiclePosition.latitude),Double.valueOf(lastVehiclePosition.longitude)),16));
                    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {


                            LayoutInflater inflater = getLayoutInflater();
                            View v = inflater.inflate(R.layout.tooltip_map_layout, null);
                            TextView street_data = (TextView) v.findViewById(R.id.street_date);

                            try {
                                String street = getAddressForLocation(getApplicationContext(), Double.parseDouble(lastVehiclePosition.latitude), Double.parseDouble(lastVehiclePosition.longitude));
                                street_data.setText((street != null ? street + " - " : "") + convertLongToDataString(lastVehiclePosition.date));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                            return v;
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();

                    new DialogConfirmation(FindMeActivity.this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.FIND_ME_ERROR_POSITION_CAR), getResources().getString(R.string.LEGEND_CLOSE), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                        @Override
                        public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                        }
                    };
                }



            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);

                // On failure only the progress dialog is closed here; the cached marker, if any,
                // stays on the map.
                DialogFactory.dismissProgressDialog();
            }
        });
    }

    /**
     * Route path. It refreshes lastVehiclePosition, then showRoute finds the user and draws the
     * walking route between them. It shows no progress dialog itself, but its failure handler and
     * the route steps dismiss one.
     */
    private void loadVehiclePosition() {

        RestManager.getInstance().getErrorHandledService(EndpointVehiclePosition.class, "GET", "/REST/Api/resources/locationpoints").getLocationPoints(Preferences.getVoucherId(),new BaseRequestCallback<LastPosition>() {
            @Override
            public void success(LastPosition lastPosition, Response response) {
                super.success(lastPosition, response);

                try {
                    lastVehiclePosition = lastPosition.locationpoint;

                    showRoute();

                } catch (Exception e) {
                    e.printStackTrace();

                    new DialogConfirmation(FindMeActivity.this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.FIND_ME_ERROR_POSITION_CAR), getResources().getString(R.string.LEGEND_CLOSE), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                        @Override
                        public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                        }
                    };
                }

            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);

                new DialogConfirmation(FindMeActivity.this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.FIND_ME_ERROR_POSITION_CAR), getResources().getString(R.string.LEGEND_CLOSE), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                    @Override
                    public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                    }
                };

                DialogFactory.dismissProgressDialog();
            }
        });
    }

    /**
     * With the GPS provider off, this dismisses the progress dialog and shows the no-GPS message.
     * Otherwise it waits for a LocationUtil fix and, when there is one, requests directions from
     * that fix to the car fix.
     */
    private void showRoute(){
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = service
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(!enabled){
                DialogFactory.dismissProgressDialog();
                    new DialogConfirmation(this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.ERROR_NOGPS), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                        @Override
                        public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                        }
                    };
        }else {
            // Kept because inside the anonymous LocationUtil below, this would refer to the
            // LocationUtil instance, not to the activity the Google APIs manager takes.
            final Activity activity = this;
            LocationUtil locationUtil = new LocationUtil(this) {
                @Override
                public void onLocationSuccess(String mAddressOutput, LatLng latLng) {
                    myPositionLatLng = latLng;
                    // A null fix ends the path with the login no-GPS message and sends no
                    // directions request.
                    if (myPositionLatLng == null) {
                        DialogFactory.dismissProgressDialog();

                        new DialogConfirmation(FindMeActivity.this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.ERROR_LOGIN_NO_GPS), getResources().getString(R.string.LEGEND_CLOSE), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                            @Override
                            public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                            }
                        };
                    } else {
                        try {
                            // The origin is the user's fix and the destination is the car, each
                            // written as "lat,lng"; the "walking" and "ferries" arguments are
                            // passed as the request's travel options. A null lastVehiclePosition
                            // throws while the arguments are built, and the catch below handles
                            // it.
                            RestGoogleApisManager.getInstance().getErrorHandledService(activity, EndpointDirections.class).getDirections(String.valueOf(myPositionLatLng.latitude) + "," + String.valueOf(myPositionLatLng.longitude), lastVehiclePosition.latitude + "," + lastVehiclePosition.longitude, "YOUR_GOOGLE_API_KEY", "false", "walking", "ferries", new BaseRequestCallback<Directions>() {
                                @Override
                                public void success(Directions directions, Response response) {
                                    super.success(directions, response);

                                    try {
                                        // drawRoute throws when the response has no route, leg or
                                        // step, and that case is sent to routeError.
                                        drawRoute(directions);
                                        DialogFactory.dismissProgressDialog();
                                    } catch (Exception e) {
                                        routeError();
                                        DialogFactory.dismissProgressDialog();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    super.failure(error);

                                    // routeError also dismisses the progress dialog, so it is not
                                    // closed separately here.
                                    routeError();
                                }
                            });
                        }catch (Exception e){
                            routeError();
                        }

                    }

                }
            };
        }

    }

    /**
     * Clears the map so that no partial route remains, dismisses the progress dialog, then picks
     * the message: no-GPS when the user fix is missing, no-route otherwise.
     */
    private void  routeError(){
        if(googleMap!=null)
            googleMap.clear();

        DialogFactory.dismissProgressDialog();
        if(myPositionLatLng==null)
            new DialogConfirmation(this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.ERROR_NOGPS), getResources().getString(R.string.LEGEND_CLOSE), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                }
            };
        else {
            new DialogConfirmation(this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.FIND_ME_ERROR_NO_ROUTE), getResources().getString(R.string.LEGEND_CLOSE), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                }
            };
        }
    }

    /**
     * Formats the device's current time in the default time zone, with the same pattern as
     * convertLongToDataString. The three-letter year pattern prints a four-digit year in full.
     */
    private  String getCurrentUserDate() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm");
        return dateFormat.format(cal.getTime());
    }

    /**
     * Asks the platform Geocoder for at most one address at the point and returns its
     * thoroughfare. It returns null when no address comes back or the address has no street, and
     * callers then drop the street prefix. The lookup blocks, and it throws IOException when the
     * geocoding backend cannot be reached.
     */
    public  String getAddressForLocation(Context context,double latitude, double longitude) throws IOException {

            String streetName = null;
            int maxResults = 1;
            Geocoder gcd = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(latitude,
            longitude, maxResults);
            if (addresses.size() > 0)
            {
                streetName=addresses.get(0).getThoroughfare();
            }


        return streetName;
    }

    /**
     * Builds one ordered list of waypoints from the first leg of the first route. It then replaces
     * the map content with a user marker at the start, a car marker at the end, the polyline
     * between them and a camera that fits them all. An empty route, leg or step array throws, and
     * showRoute's handler sends that to routeError.
     */
    public void drawRoute(Directions directions){
        final List<LatLng> waypoints = new ArrayList<>();
        Step[] steps = directions.routes[0].legs[0].steps;

        // With two steps A and B the list is: A.start, A's decoded points, B.start, B's decoded
        // points, B.end. Only the last step adds its end point, since each step ends where the
        // next one starts.
        for(int i = 0; i != steps.length; i++) {
            waypoints.add(new LatLng(steps[i].start_location.lat, steps[i].start_location.lng));
            waypoints.addAll(decodePoly(steps[i].polyline.points));
            if(i==(steps.length-1))
                waypoints.add(new LatLng(steps[i].end_location.lat,steps[i].end_location.lng));
        }

        googleMap.clear();
        // The first waypoint is the route origin, the user's fix. The anchor 0.5, 0.9 puts the
        // coordinate near the bottom centre of the pin image.
        googleMap.addMarker(new MarkerOptions()
            .anchor(0.5f, 0.9f)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_pin_pos))
            .position(new LatLng(waypoints.get(0).latitude,waypoints.get(0).longitude)));

        // The last waypoint is the destination, the car. The marker is kept so the info window
        // adapter can tell it apart.
        final Marker markerCar = googleMap.addMarker(new MarkerOptions()
            .anchor(0.5f, 0.9f)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_car))
            .position(new LatLng(waypoints.get(waypoints.size()-1).latitude,waypoints.get(waypoints.size()-1).longitude)));

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {


                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.tooltip_map_layout, null);
                TextView street_date = (TextView) v.findViewById(R.id.street_date);

                String addres;
                try {

                    // Markers are told apart by equality with the car marker. The one other marker
                    // added above, the user's, gets the current time instead of a fix date.
                    if (marker.equals(markerCar)) {

                        addres = getAddressForLocation(getApplicationContext(), Double.parseDouble(lastVehiclePosition.latitude), Double.parseDouble(lastVehiclePosition.longitude));
                        addres = (addres != null ? addres + " - " : "") + convertLongToDataString(lastVehiclePosition.date);
                        street_date.setText(addres);
                    }else{
                        addres = getAddressForLocation(getApplicationContext(), myPositionLatLng.latitude, myPositionLatLng.longitude);
                        addres = (addres != null ? addres + " - " : "") + getCurrentUserDate();
                        street_date.setText(addres);

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }


                return v;
            }

        });
        final PolylineOptions polyLineOptions = new PolylineOptions();
        // Orange line, rgb(255, 99, 3), through every waypoint in list order.
        polyLineOptions.addAll(waypoints).color(Color.rgb(255,99,3));
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng waypoint : waypoints) {
            builder.include(waypoint);
        }

        googleMap.addPolyline(polyLineOptions);
        // The camera fits the bounds of all waypoints, with 100 px of padding on each side.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }


    /**
     * Turns an epoch-millisecond string from the vehicle fix into local "yyy-MM-dd HH:mm" text in
     * the default time zone. A string that is not a number makes Long.parseLong throw
     * NumberFormatException.
     */
    private  String convertLongToDataString(String dataL){

       long data_ms = Long.parseLong(dataL);

        // create the date by passing in the milliseconds since the epoch
        Date data = new Date(data_ms);


        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm");


        // return a string with the date
        return sdf.format(data);
    }

    // Decodes an encoded polyline string into a list of coordinates
    private List<LatLng> decodePoly(String encoded) {

        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        // Each pass reads one latitude value, then one longitude value. Every character minus 63
        // gives a chunk whose low 5 bits are data and whose 0x20 bit means another chunk follows.
        // The chunks fill result from the lowest bits up, 5 bits at a time.
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // An input that ends inside a value makes charAt throw
                // StringIndexOutOfBoundsException.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // A set low bit marks a negative value, which is ~(result >> 1); otherwise the value
            // is result >> 1. Example: character code 65 gives b 2, result 2 and a delta of 1;
            // code 64 gives b 1, result 1 and a delta of ~0, which is -1.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            // The values are deltas from the previous point, so lat and lng are running sums. They
            // start at 0 on each call, which decodes each step's string on its own.
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // The sums are in units of 1e-5 degree. Codes 65 then 64 produce the point (0.00001,
            // -0.00001).
            LatLng p = new LatLng((double) lat / 1E5, (double) lng / 1E5);
            poly.add(p);
        }

        return poly;
    }

    @Override
    public void onBackPressed() {
        // Stops the loop before the activity leaves, so no redraw or request is posted after the
        // screen closes.
        stopPolling();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // A running polling loop waits while the screen is in the background, and goes on at
        // onResume.
        if (handler != null) {
            // The runnable keeps its elapsed count while it is removed from the queue.
            handler.removeCallbacks(pollingRunnable);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reposts with a full 20000 ms delay, not the rest of the interrupted wait. A loop that
        // has ended or been stopped has a null handler and is not restarted.
        if (handler != null) {
            handler.postDelayed(pollingRunnable, 20000);
        }
    }

    //SIDE MENU ITEMS//
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public void onSideMenuPacificoItemClicked(SideMenuViewModelPacificoImp sideMenuViewModelParam){
        // Polling ends before the base class handles the menu choice.
        stopPolling();
        super.onSideMenuPacificoItemClicked(sideMenuViewModelParam);

    }

    @Override
    public void onSideMenuTracklinkItemClicked(SideMenuViewModelTracklinkImp sideMenuViewModelParam)
    {
        // Same as the other variant: polling stops before the base class handles the item.
        stopPolling();
        super.onSideMenuTracklinkItemClicked(sideMenuViewModelParam);
    }


    @Override
    public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType()
    {
        // Both side-menu variants report DASHBOARD as this screen's entry.
        return SideMenuViewModelPacificoImp.DASHBOARD;
    }

    @Override
    public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType()
    {
        return  SideMenuViewModelTracklinkImp.DASHBOARD;
    }

}
