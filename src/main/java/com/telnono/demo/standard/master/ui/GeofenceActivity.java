/*
 * Shows the geofence for the stored voucher on a Google map. The user sets its centre by tapping
 * the map and its radius in kilometres with a seek bar, and the save action sends it with a PUT to
 * the pois resource. initData fetches the pois, waits for the map if it is not ready yet, and
 * seeds the switch, centre and radius from the first poi or from a fixed fallback point. The
 * switch listener, onMapClick and onProgressChanged share the circle, markerCenter and center
 * fields, and resetAllViewElements clears the drawn pair. The save handler compares the switch
 * with initialStatus to choose between creating and clearing.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.pois.Poi;
import com.telnono.demo.standard.master.rest.data.response.pois.PoiBody;
import com.telnono.demo.standard.master.rest.data.response.pois.Pois;
import com.telnono.demo.standard.master.rest.data.response.pois.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointPois;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity which displays the map for the geofence
 * <p>
 * - initializes the layout components and calls the API for the status of the geofence on this car
 */
public class GeofenceActivity extends BaseActivity implements OnCheckChoosenSideMenuItem, SeekBar.OnSeekBarChangeListener, GoogleMap.OnMapClickListener {

       /* |
        |
        | ------------------------------------------------------------------------------------------
        |
        |              [GENERAL]
        |*/

    private Marker carMarker;
    private Context ctx;
    /**
     * Radius in metres as loaded from the server; the map circle follows the seek bar instead.
     */
    private int radius = 2;
    private boolean initialStatus = false; // geofence status as loaded from the server or last created
    /**
     * Mirrors the loaded status, where "1" means on. The fallback path sets it to false.
     */
    private boolean checked = true;


    /* |
        |
        | ------------------------------------------------------------------------------------------
        |
        |              [CONST]
        |
        | ------------------------------------------------------------------------------------------
        |*/
    public static final double metersInKilometer = 1000;
    public static final double milesInMeter = 0.000621371192;

    /* |
        |
        | ------------------------------------------------------------------------------------------
        |
        |              [COMPONENTS]
        |
        | ------------------------------------------------------------------------------------------
        |*/
    private TextView deviceName, model, appVersion, androidVersion, save, sdkVersion;
    private MapFragment mapFragment;
    private ValueAnimator animatorSwitch;
    private SeekBar radiusSeekBar;
    private TextView radiusInfo;
    private SwitchButton switchGeofence;


  /* |
    |
    | ------------------------------------------------------------------------------------------
    |
    |              [GOOGLE MAPS]
    |
    | ------------------------------------------------------------------------------------------
    |*/
    private GoogleMap mMap;
    /**
     * Created together with markerCenter in onMapClick and removed together in
     * resetAllViewElements, so onMapClick only moves them when both exist.
     */
    private Circle circle;
    private Marker markerCenter;
    /**
     * Last centre placed on the map. createPoi and deletePoi read it, and it survives
     * resetAllViewElements.
     */
    private LatLng center;
    /**
     * First poi returned by the server. It stays null when the request fails or the list is empty,
     * and the switch listener then draws nothing until the user taps the map.
     */
    private Poi poi;
    /**
     * True only from a successful load until the first switch-on, so that first switch-on takes
     * the branch that restores the server geofence.
     */
    private boolean isInit;
    /**
     * Radius in whole kilometres, used as the seek bar progress when the switch is turned on.
     */
    int radiusKm;


  /* |
    |
    | ------------------------------------------------------------------------------------------
    |
    |              [LIFECYCLE]
    |
    | ------------------------------------------------------------------------------------------
    |*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofence);
        DateUtil.addActivity(this);
        ctx = this;
        // initData uses the seek bar and switch fields, so they must already be set by the time it
        // runs.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the map on every resume. The callback stores it and registers this activity, so
        // taps arrive in onMapClick.
        setUpMapIfNeeded();
    }


    private void setUpMapIfNeeded() {
        // Relies on the layout holding a MapFragment with the id map; the cast fails otherwise.
        MapFragment fragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.map));

        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                GeofenceActivity.this.mMap = googleMap;
                googleMap.setOnMapClickListener(GeofenceActivity.this);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setTiltGesturesEnabled(false);
            }
        });
    }


      /* |
         |
         | ------------------------------------------------------------------------------------------
         |
         |              [INITIALISATION]
         |
         | ------------------------------------------------------------------------------------------
         |*/

    @Override
    protected ActivityHeader initViews() {
        getSlidingMenu().setSlidingEnabled(false);

        deviceName = (TextView) findViewById(R.id.textViewAboutAppDeviceName);
        model = (TextView) findViewById(R.id.textViewAboutAppModel);
        appVersion = (TextView) findViewById(R.id.textViewAboutAppVersion);
        androidVersion = (TextView) findViewById(R.id.textViewAboutAppAndroidVersion);

        radiusSeekBar = (SeekBar) findViewById(R.id.seekBarGeofenceRadius);
        radiusSeekBar.setOnSeekBarChangeListener(this);

        radiusInfo = (TextView) findViewById(R.id.textViewGeofenceRadius);
        switchGeofence = (SwitchButton) findViewById(R.id.switchGeofence);
        // Default of 50 km, used if the switch is turned on before a load replaces it.
        radiusKm = 50;
        isInit = false;
        return new ActivityHeader(false,
                getResources().getString(R.string.TARGET_AREA), "" ,getResources().getString(R.string.BUTTON_SAVE));
    }


    @Override
    protected void onRightOptionMenuClick() {

        // The switch is on but no centre has been placed, so an error dialog is shown and nothing
        // is sent.
        if (switchGeofence.isChecked()  &&  markerCenter == null){
            new DialogConfirmation(this, getResources().getString(R.string.APP_NAME),
                    getResources().getString(R.string.ERROR_GEOFENCE_TOUCH_MAP),
                    getResources().getString(R.string.ERROR_OK),
                    null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                    //Nothing To Do
                }
            };
        } else {
            // The server state is taken from the switch: on means a PUT that creates or replaces
            // the geofence, and switching off an active one means a delete. Off to off sends
            // nothing, as there is no active geofence to remove.
            if (switchGeofence.isChecked()  &&  initialStatus) {
                createPoi();
            } else if (initialStatus && !switchGeofence.isChecked()) {
                deletePoi();
                // Clears the marker, circle and seek bar at once, before the server answers, while
                // center is kept for the request already built.
                resetAllViewElements();
            } else if (switchGeofence.isChecked()) {
                createPoi();
            }
        }

    }

    /**
     * Greys out and disables the seek bar, then removes the overlays and nulls them. That null is
     * what makes the next onMapClick create a fresh pair instead of moving removed ones.
     */
    private void resetAllViewElements(){
        radiusSeekBar.setAlpha(0.1f);
        radiusSeekBar.setEnabled(false);
        if (circle != null) {
            circle.remove();
            circle = null;
        }
        if (markerCenter != null) {
            markerCenter.remove();
            markerCenter = null;
        }

    }

    private void initData() {
        updateRightMenu(getResources().getString(R.string.BUTTON_SAVE));

        DialogFactory.showProgressDialog(this);
        EndpointPois endpointPois = RestManager.getInstance().getUnhandledService(
                EndpointPois.class, "GET", "/REST/Api/resources/pois");

        // The voucher id from Preferences selects whose pois are returned.
        endpointPois.getPois(Preferences.getVoucherId(), new BaseRequestCallback<Pois>() {

            @Override
            public void success(final Pois pois, final Response response) {
                // With no map yet, the same callback object is registered on getMapAsync and
                // replayed with the same pois and response. The return keeps the progress dialog
                // open until that replay dismisses it.
                if (mMap == null) {
                    // The map is not ready yet: the answer is applied once onMapReady has run.
                    final BaseRequestCallback<Pois> answer = this;
                    ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            mMap = googleMap;
                            answer.success(pois, response);
                        }
                    });
                    return;
                }
                super.success(pois, response);
                DialogFactory.dismissProgressDialog();
                try {
                    isInit = true;
                    // An empty array, a null list or a null field throws inside this block and is
                    // handled below as no geofence.
                    poi = pois.pois[0];
                    radius = Double.valueOf(pois.pois[0].radius).intValue();
                    // Truncates to whole kilometres: 7500 m gives 7.5, stored as 7.
                    radiusKm = (int) ((float)radius / metersInKilometer);
                    // Any status other than "1" leaves the switch off.
                    checked = pois.pois[0].status.equals("1");
                    initialStatus = checked;
                    // When this changes the switch state and the listener is registered, it fires.
                    // With checked true and isInit true it draws the server geofence.
                    switchGeofence.setChecked(checked);
                }catch (Exception e){
                    //UNDEFINED GEOFENCE
                    radius = 1000;
                    // A value of 1 is below the 2 enforced in onProgressChanged, which corrects
                    // only user drags.
                    radiusSeekBar.setProgress(1);
                    checked = false;
                    switchGeofence.setChecked(checked);
                    center = new LatLng(41.908886, 12.591521);
                    isInit = false;
                    // onMapClick turns the switch on. With poi null the listener draws nothing, so
                    // onMapClick itself creates the marker and a 1 × 1000 = 1000 m circle at the
                    // fixed centre.
                    onMapClick(center);
                }


            }

            @Override
            public void failure(RetrofitError error) {
                // The screen keeps its defaults, the 50 km radius and no centre, after a failed
                // load.
                super.failure(error);
                DialogFactory.dismissProgressDialog();
            }
        }) ;

        // Registered right after the request starts, so switch changes made by the response
        // handler reach it.
        switchGeofence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && isInit) {
                    // First switch-on after a load: it parses the server coordinates and sets the
                    // progress before onMapClick builds the circle. For example, radiusKm 7 gives
                    // a 7000 m circle at zoom level 8.
                    center = new LatLng(Double.valueOf(poi.latitude), Double.valueOf(poi.longitude));
                    radiusSeekBar.setProgress(radiusKm);
                    radiusInfo.setText(String.valueOf(radiusKm));
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 8));
                    radiusSeekBar.setAlpha(1f);
                    radiusSeekBar.setEnabled(true);
                    onMapClick(center);
                    // Cleared so later switch-ons take the last branch.
                    isInit = false;
                } else if (!isChecked) {
                    // Only the map and seek bar are cleared. The server keeps its state until
                    // save.
                    resetAllViewElements();
                } else {
                    // Later switch-ons redraw at the loaded poi position, not at the last tapped
                    // point. With no poi nothing is drawn.
                    if (poi != null) {
                        center = new LatLng(poi.latitude, poi.longitude);
                        radiusSeekBar.setProgress(radiusKm);
                        radiusInfo.setText(String.valueOf(radiusKm));
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 8));
                        radiusSeekBar.setAlpha(1f);
                        radiusSeekBar.setEnabled(true);
                        onMapClick(center);
                        isInit = false;
                    }
                }
            }
        });
    }

    /* |
        |
        | ------------------------------------------------------------------------------------------
        |
        |              [ON CLICK]
        |
        | ------------------------------------------------------------------------------------------
        |*/

    @Override
    public void onClick(View v) {
        // Only the base class handling runs for clicks on this screen.
        super.onClick(v);

    }

    /**
     * Builds the same PUT body as createPoi, with the description set to the voucher id plus
     * "_geo". It reads center, so a centre must have been placed before it runs.
     */
    private void deletePoi() {
        DialogFactory.showProgressDialog(this);

        PoiBody poiBody =  new PoiBody();
        poiBody.voucher = new Voucher(Preferences.getVoucherId());
        poiBody.poi = new Poi();
        poiBody.poi.description = poiBody.voucher.voucherId + "_geo";
        poiBody.poi.latitude = center.latitude;
        poiBody.poi.longitude = center.longitude;
        // A radius of 0 is how this request expresses clearing the geofence.
        poiBody.poi.radius = 0;


        EndpointPois endpointPois =  RestManager.getInstance().getErrorHandledService(
                EndpointPois.class, "PUT", "/REST/Api/resources/pois");

        endpointPois.createNewPoi(poiBody, new BaseRequestCallback<Pois>() {
            @Override
            public void success(Pois pois, Response response) {
                super.success(pois,response);
                DialogFactory.dismissProgressDialog();

                // On success the camera recentres on a fixed point at zoom 8. The marker and
                // circle references are usually already null from resetAllViewElements in the save
                // handler.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.901192, 12.502012), 8));
                if (markerCenter != null) {
                    markerCenter.remove();
                    markerCenter = null;
                }
                if (circle != null) {
                    circle.setRadius(2);
                    circle = null;
                }

            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // On failure only the dialog is dismissed. The map stays cleared because the reset
                // ran when the request was sent.
                DialogFactory.dismissProgressDialog();
            }
        });
    }

    private void createPoi() {

        // Without a centre, an error dialog is shown and the view is reset instead of sending
        // anything.
        if (center != null) {
            DialogFactory.showProgressDialog(this);

            PoiBody poiBody =  new PoiBody();
            poiBody.voucher = new Voucher(Preferences.getVoucherId());
            poiBody.poi = new Poi();
            poiBody.poi.description = poiBody.voucher.voucherId + "_geo";
            poiBody.poi.latitude = center.latitude;
            poiBody.poi.longitude = center.longitude;
            // Converts seek bar kilometres to metres, so a progress of 12 gives 12000.
            poiBody.poi.radius = (int) (radiusSeekBar.getProgress() * metersInKilometer);

            Log.i("RADIUS", "RADIUS prima della chiamata => " + poiBody.poi.radius);
            EndpointPois endpointPois =  RestManager.getInstance().getErrorHandledService(
                    EndpointPois.class, "PUT", "/REST/Api/resources/pois");

            endpointPois.createNewPoi(poiBody, new BaseRequestCallback<Pois>() {
                @Override
                 public void success(Pois pois, Response response) {
                    super.success(pois,response);
                    DialogFactory.dismissProgressDialog();
                    // Marks the geofence as active on the server, so switching it off and saving
                    // later sends the clearing request.
                    initialStatus = true;

                    new DialogConfirmation(GeofenceActivity.this, getResources().getString(R.string.APP_NAME),
                            getResources().getString(R.string.GEOFENCE_SUCCESS_MESSAGE),
                            getResources().getString(R.string.ERROR_OK),
                            null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                        @Override
                        public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                            //Nothing To Do
                        }
                    };


                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    DialogFactory.dismissProgressDialog();
                }
            });
        } else {
            new DialogConfirmation(this, getResources().getString(R.string.APP_NAME),
                    getResources().getString(R.string.ERROR_GEOFENCE_TOUCH_MAP),
                    getResources().getString(R.string.ERROR_OK),
                    null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                    //Nothing To Do
                }
            };
            resetAllViewElements();
        }

     }

    /**
     * Sends a PUT to the poi's own id path with the loaded description and the radius field in
     * metres, not the seek bar value. It needs poi and center to be set.
     */
    private void updatePoi() {
        DialogFactory.showProgressDialog(this);

        PoiBody poiBody =  new PoiBody();
        poiBody.voucher = new Voucher(Preferences.getVoucherId());
        poiBody.poi = new Poi();
        poiBody.poi.description = poi.description;
        poiBody.poi.latitude = center.latitude;
        poiBody.poi.longitude = center.longitude;
        poiBody.poi.radius = radius;


        EndpointPois endpointPois =  RestManager.getInstance().getErrorHandledService(
                EndpointPois.class, "PUT",
                "/REST/Api/resources/pois/{id}".replace("{id}", poi.poiId) );

        endpointPois.updatePoi(poi.poiId, poiBody, new BaseRequestCallback<Pois>() {
            @Override
            public void success(Pois pois, Response response) {
                super.success(pois,response);
                DialogFactory.dismissProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                DialogFactory.dismissProgressDialog();
            }
        });
    }
    /* |
        |
        | ------------------------------------------------------------------------------------------
        |
        |              [ON CHANGE]
        |
        | ------------------------------------------------------------------------------------------
        |*/

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags are handled. The setProgress calls below arrive with fromUser false, so they
        // do not re-enter this branch.
        if (fromUser) {
            // Snaps 0 and 1 up to 2, making 2 km the smallest radius a user can pick.
            if (progress == 0 || progress == 1){
                seekBar.setProgress(2);
            } else {
                if (circle != null) {
                    // Resizes the existing circle: a progress of 5 gives 5000 m.
                    circle.setRadius(progress * metersInKilometer);
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 8));
                } else {
                    // With no circle yet, the bar snaps to 2 and onMapClick draws a 2 km circle at
                    // a fixed default point.
                    seekBar.setProgress(2);
                    LatLng temp = new LatLng(41.901192, 12.502012);
                    onMapClick(temp);
                }
                radiusInfo.setText(String.valueOf(progress));
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onMapClick(LatLng newPosition) {
        if (newPosition != null) {
            // Any tap re-enables the seek bar that resetAllViewElements greyed out.
            if (!radiusSeekBar.isEnabled()) {
                radiusSeekBar.setAlpha(1f);
                radiusSeekBar.setEnabled(true);
            }
            if (!switchGeofence.isChecked()) {
                // Turning the switch on here runs its listener first. With a loaded poi and isInit
                // false, the listener draws the pair at the poi, and the branch below then moves
                // it to the tapped point.
                switchGeofence.setChecked(true);
            }
            // If both overlays exist they are moved and the zoom is kept. Otherwise a new pair is
            // created and the camera zooms to level 8.
            if (circle != null && markerCenter != null) {
                center = newPosition;
                circle.setCenter(center);
                markerCenter.setPosition(center);
                mMap.animateCamera(CameraUpdateFactory.newLatLng(center));
            } else {
                center = newPosition;
                markerCenter = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
                        .position(center));
                circle = mMap.addCircle(new CircleOptions()
                        .center(center)
                        .fillColor(getResources().getColor(R.color.geofancing_radius_transparency))
                        .radius(radiusSeekBar.getProgress() * metersInKilometer)
                        .strokeColor(getResources().getColor(R.color.pacifico_blu))
                        .strokeWidth(ConversionUtil.convertDpToPixel(2, this)));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 8));
            }
        } else {
            // A null position only recentres the camera on the fixed default point.
            LatLng temp = new LatLng(41.901192, 12.502012);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(temp, 8));
        }
    }
        /* |
        |
        | ------------------------------------------------------------------------------------------
        |
        |              [EXTENDS]
        |
        | ------------------------------------------------------------------------------------------
        |*/
        @Override
        public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
            // This screen offers no side menu item type; both getters return null.
            return null;
        }

        @Override
        public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
            return null;
        }


}
