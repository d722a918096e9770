/*
 * Abstract one-shot lookup of the last known location and an address for it, reported through
 * onLocationSuccess. The constructor builds a GoogleApiClient with the location API and connects
 * at once. Once connected, it reads the fused last location and starts FetchAddressIntentService,
 * passing the location and an AddressResultReceiver. The receiver disconnects the client and
 * reports on the UI thread. A failed or suspended connection, or missing permission, also
 * disconnects and reports two nulls.
 */
package com.telnono.demo.standard.master.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.service.FetchAddressIntentService;

public abstract class LocationUtil implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mGoogleApiClient;
    private Activity activity;
    private Location mLastLocation;
    private AddressResultReceiver mResultReceiver;

    /**
     * The activity supplies the client's context, the permission request, the service start and
     * the UI thread for the callback, so it is used until the result arrives.
     */
    public LocationUtil(Activity activity){
        this.activity = activity;

        mGoogleApiClient = new GoogleApiClient.Builder(this.activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)

                .addApi(LocationServices.API)
                .addOnConnectionFailedListener(this)
                .build();

        mGoogleApiClient.connect();

    }
    /**
     * Called by the client when connecting fails; it logs the error and reports no result.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        System.out.println("LocationUtil.onConnectionFailed. Reason: " + connectionResult.getErrorCode());
        System.out.println("LocationUtil.onConnectionFailed. Reason: " + connectionResult.toString());
        mGoogleApiClient.disconnect();
        onLocationSuccess(null, null);

    }

    @Override
    public void onConnected(Bundle bundle) {
        System.out.println("LocationUtil.onConnected");
        // If neither location permission is granted, it requests them with code 11, disconnects
        // and reports no location.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 11);
            mGoogleApiClient.disconnect();
            onLocationSuccess(null, null);

        } else {

            // getLastLocation can return null when no location is known, and that null is passed
            // on to the service unchanged.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // If the client is not connected here, only a log line is printed and
            // onLocationSuccess is not called.
            if (mGoogleApiClient.isConnected()) {

                System.out.println("GoogleApiClient is connected ");
                startIntentService();
            } else {
                System.out.println("GoogleApiClient is not connected");
            }

        }
    }

    @Override
    public void onConnectionSuspended(int i) {

        System.out.println("LocationUtil.onConnectionSuspended");
        mGoogleApiClient.disconnect();
        onLocationSuccess(null, null);
    }

    /**
     * Both arguments are null when the lookup did not succeed; otherwise they carry the address
     * and its coordinates from the service result.
     */
    public abstract void onLocationSuccess(String address, LatLng latlng);

    protected void startIntentService() {
        Intent intent = new Intent(activity, FetchAddressIntentService.class);
        // A new receiver is created on each call, and its Handler binds it to the calling thread's
        // looper.
        mResultReceiver = new  AddressResultReceiver(new Handler());
        intent.putExtra(Constants.RECEIVER, mResultReceiver);
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, mLastLocation);
        activity.startService(intent);
    }

    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            // The client is disconnected before reporting, so each connection reports at most
            // once. A failure reports no address and no location, as a failed connection does.
            mGoogleApiClient.disconnect();
            // Bundle reads a missing double key as 0.0, so values are built even on failure, but
            // they are used only when resultCode is SUCCESS_RESULT.
            final String mAddressOutput = resultData.getString(Constants.RESULT_DATA_KEY);
            final double latitude = resultData.getDouble(Constants.RESULT_DATA_LATITUDE);
            final double longitude = resultData.getDouble(Constants.RESULT_DATA_LONGITUDE);

            // onLocationSuccess runs on the activity's UI thread whichever thread delivers the
            // result.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resultCode == Constants.SUCCESS_RESULT) {
                        onLocationSuccess(mAddressOutput, new LatLng(latitude,longitude));
                    } else {
                        onLocationSuccess(null, null);
                    }
                }
            });
        }
    }

    /**
     * Holds the result codes and the keys for the intent extras and the result bundle; each key is
     * PACKAGE_NAME plus a suffix.
     */
    public class Constants {
        public static final int SUCCESS_RESULT = 0;
        public static final int FAILURE_RESULT = 1;
        public static final String PACKAGE_NAME = "com.telnono.hastings";
        public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
        public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
        public static final String RESULT_DATA_LATITUDE = PACKAGE_NAME + ".RESULT_DATA_LATITUDE";
        public static final String RESULT_DATA_LONGITUDE = PACKAGE_NAME + ".RESULT_DATA_LONGITUDE";
        public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";
    }



}
