/*
 * Shows one recorded trip as a route on a map above a list of the trip's events. onCreate reads
 * the trip id, time-zone and date extras, starts loading the map, and fires two independent REST
 * requests with the stored voucher id. The location callback sorts the points and hands them to
 * drawRoute. drawRoute waits for the map through its own getMapAsync, draws start and end pins, a
 * polyline and a fitted camera, then geocodes both ends into pin titles that PopupAdapter shows.
 * The events callback filters events into eventsTrip, the same list the adapter displays.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.trips.Event;
import com.telnono.demo.standard.master.rest.data.response.trips.EventsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.trips.LocationPoint;
import com.telnono.demo.standard.master.rest.data.response.trips.TripsLocationsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTripEvents;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTripLocations;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.rest.util.ApiUtils;
import com.telnono.demo.standard.master.ui.adapters.AdapterTripEvents;
import com.telnono.demo.standard.master.ui.custom.ListViewInterceptable;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TripMapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Set in onMapReady; drawRoute gets the map from its own callback instead.
     */
    private GoogleMap mMap;
    private String tripID;
    private String position;
    ListView tripsListView;
    /**
     * Live list handed to adapterEvents in onCreate. loadEvents changes it in place and then
     * notifies the adapter, so it must not be swapped for a new list.
     */
    List<Event> eventsTrip;
    AdapterTripEvents adapterEvents;
    SupportMapFragment mapFragment;
    private STextView textViewEventName, textViewEventIntensity, textViewEventTime, textViewEventDuration;
    ListViewInterceptable eventsListView;
    TextView titleToolBar;
    TextView subtitleToolBar;
    /**
     * Read from SharedData in onCreate and appended to the start and end pin titles after
     * geocoding.
     */
    String startDateTrip, endDateTrip;
    /**
     * Last route passed to drawRoute, read later by its map callback. It holds at least one point
     * whenever it is drawn, because loadLocations skips empty results.
     */
    private LatLng[] way;

    /**
     * Returns the live list the adapter shows, not a copy.
     */
    public List<Event> getEventsTrip() {
        return eventsTrip;
    }

    ViewGroup loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_my_trips_master_map);

        titleToolBar = (TextView) findViewById(R.id.header_title_trip);
        subtitleToolBar = (TextView) findViewById(R.id.header_subtitle_trip);
        titleToolBar.setText(SharedData.getInstance().getHeaderTitle());
        textViewEventName = (STextView) findViewById(R.id.textViewEventName);
        textViewEventIntensity = (STextView) findViewById(R.id.textViewEventValue);
        textViewEventTime = (STextView) findViewById(R.id.textViewEventTime);
        textViewEventDuration = (STextView) findViewById(R.id.textViewEventDuration);

        // The map calls back into onMapReady below once it is usable. Route drawing does not
        // depend on that callback having run.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Map height is set in raw pixels, not dp: 250 on 3-inch screens, 450 on 4-inch screens
        // and 1000 on tablets. The two small sizes also shrink the four event labels to 11sp, and
        // other screens keep the layout's values.
        if (ApiUtils.is3InchScreen(getWindowManager().getDefaultDisplay())) {
            ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
            params.height = 250;
            mapFragment.getView().setLayoutParams(params);
            textViewEventName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textViewEventIntensity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textViewEventDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textViewEventTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        } else if (ApiUtils.is4InchScreen(getWindowManager().getDefaultDisplay())) {
            ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
            params.height = 450;
            mapFragment.getView().setLayoutParams(params);
            textViewEventName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textViewEventIntensity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textViewEventDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textViewEventTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        } else if (ApiUtils.isTabletScreen(getWindowManager().getDefaultDisplay())) {
            ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
            params.height = 1000;
            mapFragment.getView().setLayoutParams(params);
        }

        tripsListView = (ListView) findViewById(R.id.tripsListContent);
        eventsTrip = new ArrayList<>();
        adapterEvents = new AdapterTripEvents(this, eventsTrip);
        tripsListView.setAdapter(adapterEvents);

        // With no extras nothing is loaded, and the subtitle stays as the layout defines it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tripID = extras.getString("TRIP_ID");
            position = extras.getString("POSITION");
            // parseInt throws NumberFormatException if either extra is missing or is not an
            // integer, so callers must pass both as numeric strings.
            int timeZone = Integer.parseInt(extras.getString("TRIP_TIME_ZONE"));
            int daylight = Integer.parseInt(extras.getString("TRIP_DAY_LIGHT_TIME"));
            String subtitleDate = extras.getString("TRIP_DATE");

            adapterEvents.setTimeZone(timeZone);
            adapterEvents.setDaylightSavingTime(daylight);

            startDateTrip = SharedData.getInstance().getDateTime();
            endDateTrip = SharedData.getInstance().getEndDateTrip();

            // Both requests may start before the map is ready; that is fine because drawRoute
            // waits for the map itself.
            loadLocations(tripID);
            loadEvents(tripID);

            // Needs at least four whitespace-separated tokens or the indexing fails. Only the
            // third token is case-changed, so "Mon 12 MARCH 2016" becomes "Mon 12 March 2016", and
            // runs of spaces collapse to one.
            String[] splitStr = subtitleDate.split("\\s+");
            subtitleToolBar.setText(splitStr[0] + " " + splitStr[1] + " " + WordUtils.capitalizeFully(splitStr[2]) + " " + splitStr[3]);
        }

        // Only the tracklink build flavour swaps in custom typefaces; other flavours keep the
        // layout fonts.
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            titleToolBar.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            subtitleToolBar.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
            textViewEventName.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
            textViewEventIntensity.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
            textViewEventTime.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
            textViewEventDuration.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Fixed starting camera position, kept until drawRoute animates to the trip bounds.
        LatLng startPosition = new LatLng(41.902123, 12.454464);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(startPosition));
        // Marker titles are shown through this adapter's custom layout instead of the default info
        // window contents.
        mMap.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));

    }

    /**
     * Blocking geocoder lookup, so it must run off the main thread, as it does in drawRoute. It
     * asks for at most one result and returns that result's street name. It returns null when
     * nothing matches or the match has no street, and network or service failures surface as
     * IOException.
     */
    public String getAddressForLocation(Context context, double lat, double lng) throws IOException {
        String addressText = null;
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = gcd.getFromLocation(lat, lng, 1);

        if (addresses.size() > 0) {
            addressText = addresses.get(0).getThoroughfare();
        }
        return addressText;
    }

    //Load locations on map
    public void loadLocations(String tripId) {

        // The service is built from the method and the request path with the id substituted; the
        // id is also passed to the call itself.
        EndpointTripLocations endpoint = RestManager.getInstance().getUnhandledService(
                EndpointTripLocations.class,
                "GET",
                "/REST/Api/resources/trips/{id}/locationpoints".replace("{id}", tripId));

        endpoint.getLocationPoints(tripId,
                Preferences.getVoucherId(),
                new HTTPCallback<TripsLocationsApiResponse>() {


                    @Override
                    public void success(TripsLocationsApiResponse tripsLocationsApiResponse, Response response) {
                        super.success(tripsLocationsApiResponse, response);
                        // Null or empty results draw nothing, which keeps drawRoute from indexing
                        // an empty array.
                        if (tripsLocationsApiResponse.locationpoints != null && tripsLocationsApiResponse.locationpoints.size() != 0) {
                            // Sorted by LocationPoint's natural order, so whatever sorts first
                            // becomes the start pin and whatever sorts last becomes the end pin.
                            Collections.sort(tripsLocationsApiResponse.locationpoints);

                            LatLng[] points = new LatLng[tripsLocationsApiResponse.locationpoints.size()];

                            for (int i = 0; i != tripsLocationsApiResponse.locationpoints.size(); i++) {
                                LocationPoint locationPoint = tripsLocationsApiResponse.locationpoints.get(i);
                                // Coordinates arrive as strings. Double.valueOf throws
                                // NumberFormatException on a malformed value, which aborts the
                                // whole route.
                                points[i] = new LatLng(Double.valueOf(locationPoint.latitude), (Double.valueOf(locationPoint.longitude)));
                            }
                            drawRoute(points);

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                    }
                }

        );

    }

    /**
     * Can be called more than once. Each call replaces what is drawn, because the callback clears
     * the map first.
     */
    public void drawRoute(LatLng[] waypoints) {
        way = waypoints;

        mapFragment.getMapAsync(new OnMapReadyCallback() {


            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Removes the pins and line from a previous call so routes do not stack.
                googleMap.clear();

                // Anchor (0.5, 0.9) puts the coordinate at the horizontal centre of the pin image
                // and 90% of the way down it.
                Marker startMarker = googleMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.9f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_pin_start))
                        .position(
                                new LatLng(way[0].latitude, way[0].longitude)));

                // Starts titled "B" until geocoding replaces it. With a single point, both pins
                // sit on the same spot.
                Marker endMarker = googleMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.9f)
                        .title("B")
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.map_pin_end))
                        .position(
                                new LatLng(way[way.length - 1].latitude, way[way.length - 1].longitude)));


                PolylineOptions polyLineOptions = new PolylineOptions();
                polyLineOptions.add(way).color(Color.rgb(255, 99, 3));

                // The bounds cover every point, and the camera fits them with 100 px of padding.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLngPoint : way) {
                    builder.include(latLngPoint);
                }
                googleMap.addPolyline(polyLineOptions);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));

                // The two blocking lookups run in sequence on a worker thread, and the titles (or
                // the warning) are set back on the main thread. If the first one throws, neither
                // title is replaced and the end pin keeps "B". The route and camera are already
                // set by then. A place without a street shows only the time.
                final LatLng start = way[0], end = way[way.length - 1];
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String startStreet = getAddressForLocation(getApplicationContext(), start.latitude, start.longitude);
                            final String endStreet = getAddressForLocation(getApplicationContext(), end.latitude, end.longitude);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The title reads as street, dash, then date; when no street
                                    // was found, only the date is shown.
                                    startMarker.setTitle((startStreet != null ? startStreet + " - " : "") + startDateTrip);
                                    endMarker.setTitle((endStreet != null ? endStreet + " - " : "") + endDateTrip);
                                }
                            });
                        } catch (IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the dialog when the activity is already closing.
                                    if (isFinishing()) return;
                                    new AlertDialog.Builder(TripMapsActivity.this)
                                            .setTitle("Warning")
                                            .setMessage("It isn't possible load information on the streets")
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                                // Does nothing; pressing the button only closes the
                                                // dialog.
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .show();
                                }
                            });
                        }
                    }
                }).start();

            }
        });
    }


    /**
     * Shows a progress dialog that both callbacks dismiss, so it does not stay up after the
     * request completes.
     */
    private void loadEvents(String tripId) {
        DialogFactory.showProgressDialog(this);
        EndpointTripEvents endpoint = RestManager.getInstance().getUnhandledService(
                EndpointTripEvents.class,
                "GET",
                "/REST/Api/resources/trips/{id}/events".replace("{id}", tripId));

        endpoint.getEvents(tripId,
                Preferences.getVoucherId(),
                new HTTPCallback<EventsApiResponse>() {


                    @Override
                    public void success(EventsApiResponse eventsApiResponse, Response response) {
                        super.success(eventsApiResponse, response);
                        DialogFactory.dismissProgressDialog();
                        Log.d("Response", " Load Event Respons  => " + response);
                        adapterEvents.notifyDataSetChanged();

                        // Keeps only events whose type parses to a non-zero integer, appending
                        // them to whatever the list already holds. For types "0", "3" and "1", two
                        // events are added. A non-numeric type throws NumberFormatException.
                        for (int t = 0; t < eventsApiResponse.events.length; t++) {
                            if (Integer.parseInt(eventsApiResponse.events[t].type) != 0) {
                                eventsTrip.add(eventsApiResponse.events[t]);
                            }
                        }

                        adapterEvents.notifyDataSetChanged();

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Log.e("Error", "Error => " + error);
                        DialogFactory.dismissProgressDialog();
                        // Replaces the list with one event of the EMPTY list type, so the adapter
                        // shows its empty state instead of a blank list.
                        eventsTrip.clear();
                        eventsTrip.add(new Event().setListType(AdapterTripEvents.EVENTS_LIST_TYPE.EMPTY));
                        adapterEvents.notifyDataSetChanged();
                    }
                }
        );
    }


    /**
     * Takes a View so it fits the signature of a layout onClick handler.
     */
    public void BackToList(View v) {
        onBackPressed();
    }

    public void AboutInfo(View v) {
        startActivity(new Intent(this, InfoPageActivity.class));
    }


    /**
     * One instance serves every marker. getInfoWindow returns null, so the map keeps its default
     * frame and asks getInfoContents for the inside.
     */
    class PopupAdapter implements GoogleMap.InfoWindowAdapter {
        private View popup = null;
        private LayoutInflater inflater = null;


        PopupAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return (null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // The content view is inflated once and reused; only its title text changes for each
            // marker.
            if (popup == null) {
                popup = inflater.inflate(R.layout.window_layout, null);
            }

            STextView tv = (STextView) popup.findViewById(R.id.infoTitle);
            tv.setText(marker.getTitle());
            return (popup);
        }
    }

}
