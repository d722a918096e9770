/*
 * Shows a trip on a Google map. loadLocations fetches the trip's location points over REST, sorts
 * them and passes them to drawRoute, which draws start and end pins and a colored polyline, then
 * fits the camera to the route. showCrash instead clears the map and zooms to a single crash pin.
 * Each drawing step goes through getMapAsync, so it runs once the map is ready rather than at call
 * time. An optional loader, attached with setLoaderWidget, is shown while the request is pending
 * and hidden on success, on an empty result or on failure.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.trips.LocationPoint;
import com.telnono.demo.standard.master.rest.data.response.trips.TripsLocationsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTripLocations;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.custom.ListViewInterceptable;
import com.telnono.demo.standard.master.ui.custom.ProgressLoaderInfinite;

import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TripMapFragment extends MapFragment implements ListViewInterceptable.Interceptable {

    /**
     * Optional: it stays null until setLoaderWidget runs, and every show or hide below is skipped
     * while it is null.
     */
    private ViewGroup loaderContainer;
    private ProgressLoaderInfinite loader;

    /**
     * Route last passed to drawRoute. The map-ready callback reads this field when it runs, so it
     * draws whichever array was stored most recently.
     */
    private LatLng[] way;
    private Bitmap pinStart;
    private Bitmap pinEnd;
    private View view;

    /**
     * Holds the first instance constructed while none is held. Later instances do not replace it,
     * so getInterceptable() keeps returning that one until it is destroyed.
     */
    private static ListViewInterceptable.Interceptable interceptable;

    /**
     * Nothing in this class changes the flag, so isListViewDisabled returns true for every
     * instance.
     */
    private boolean disableListScroll = true;

    public TripMapFragment() {
        super();
        // Only the first constructed fragment registers itself; every later one leaves the static
        // field unchanged until onDestroy releases it.
        if (interceptable==null)
            interceptable = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static slot is released only if this instance holds it, so destroying a later
        // fragment leaves the first one registered.
        if (interceptable == this)
            interceptable = null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Call this before loadLocations for the loader to appear. The loader is looked up inside the
     * given container, and the cast requires the view with id progressLoaderWidget to be a
     * ProgressLoaderInfinite.
     */
    public void setLoaderWidget(ViewGroup loaderContainer) {
        this.loaderContainer = loaderContainer;
        loader = (ProgressLoaderInfinite) loaderContainer.findViewById(R.id.progressLoaderWidget);
    }

    public void showCrash(final LatLng crashPosition) {

        this.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Replaces any earlier crash pin with one at the tapped crash.
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.9f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_end))
                        .position(crashPosition));
                // Zoom 16 centers tightly on the single crash point, unlike the bounds fitting
                // that drawRoute uses.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(crashPosition, 16));
            }
        });
    }

    @Override
    public boolean isListViewDisabled() {
        return disableListScroll;
    }

    /**
     * Returns the registered instance, or null when none is held, for example after it was
     * destroyed and no fragment has been constructed since.
     */
    public static ListViewInterceptable.Interceptable getInterceptable() {
        return interceptable;
    }

    public void loadLocations(String tripId){

        this.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Sets an initial wide view at a fixed point with zoom 7 while the points are
                // still loading. drawRoute later moves the camera to the route.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.572693,-0.107913), 7));
            }
        });

        // The path is built by substituting tripId into the template. The same id and the stored
        // voucher id are also passed to getLocationPoints.
        EndpointTripLocations tripLocationManager = RestManager.getInstance().getUnhandledService(
                EndpointTripLocations.class, "GET", "/REST/Api/resources/trips/{id}/locationpoints".replace("{id}", tripId));

        tripLocationManager.getLocationPoints(tripId,
		Preferences.getVoucherId(), new HTTPCallback<TripsLocationsApiResponse>() {
                    @Override
                    public void success(TripsLocationsApiResponse tripsLocationsApiResponse, Response response) {
                        super.success(tripsLocationsApiResponse, response);

                        if (tripsLocationsApiResponse.locationpoints!=null && tripsLocationsApiResponse.locationpoints.size()!=0) {
                            // Sorting uses LocationPoint's own ordering. After sorting, the first
                            // point becomes the start pin and the last point becomes the end pin
                            // in drawRoute.
                            Collections.sort(tripsLocationsApiResponse.locationpoints);
                            // The array holds every sorted point. For example, 5 points give 5
                            // waypoints (indices 0 to 4).
                            LatLng[] waypoints = new LatLng[tripsLocationsApiResponse.locationpoints.size()];
                            for (int i=0; i!=tripsLocationsApiResponse.locationpoints.size(); i++) {
                                LocationPoint locationPoint = tripsLocationsApiResponse.locationpoints.get(i);
                                waypoints[i] = new LatLng(Double.valueOf(locationPoint.latitude), Double.valueOf(locationPoint.longitude));
                            }
                            // This is reached only with at least one point, which drawRoute needs
                            // because it reads way[0] and way[length-1].
                            drawRoute(waypoints);

                            if (loaderContainer != null) {
                                loaderContainer.setVisibility(View.GONE);
                                loader.setVisibility(View.GONE);
                            }
                        }
                        else {
                            // A missing or empty list leaves the map as it is and only hides the
                            // loader.
                            if (loaderContainer != null) {
                                loaderContainer.setVisibility(View.GONE);
                                loader.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);

                        if (loaderContainer != null) {
                            loaderContainer.setVisibility(View.GONE);
                            loader.setVisibility(View.GONE);
                        }

                    }
                });


        // The loader is made visible after the request is issued. The callbacks above hide it
        // again when a response or error arrives.
        if (loaderContainer!=null) {
            loaderContainer.setVisibility(View.VISIBLE);
            loader.setVisibility(View.VISIBLE);
        }
    }

    public void drawRoute(LatLng[] waypoints) {

        this.way = waypoints;

        this.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // Clearing first removes earlier pins, polylines and any crash marker. With a
                // single point, the start and end pins sit on the same spot.
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.9f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_start))
                        .position(new LatLng(way[0].latitude, way[0].longitude)));
                googleMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.9f)
                        .title("B")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_end))
                        .position(new LatLng(way[way.length-1].latitude, way[way.length-1].longitude)));

                PolylineOptions rectOptions = new PolylineOptions();
                rectOptions.color(getResources().getColor(R.color.pacifico_orange));
                rectOptions.add(way);

                // The bounds include every waypoint, and newLatLngBounds adds 100 pixels of
                // padding so pins at the edges stay inside the view.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for(LatLng latLng : way) builder.include(latLng);

                googleMap.addPolyline(rectOptions);

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),100);
                googleMap.animateCamera(cu);
            }
        });

    }

    public void cancel() {
        System.out.println("TripMapFragment.cancel()");
    }

}
