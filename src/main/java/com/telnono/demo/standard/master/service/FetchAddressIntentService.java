package com.telnono.demo.standard.master.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.telnono.demo.standard.master.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes the location that LocationUtil sends (LOCATION_DATA_EXTRA) and answers through
 * its ResultReceiver (RECEIVER): SUCCESS_RESULT with the address lines joined by ", ", or
 * FAILURE_RESULT with an empty address when there is no location or no address for it. The
 * answer always holds the address and the location's latitude and longitude (0 without one).
 */
public class FetchAddressIntentService extends IntentService {

    private static final String TAG = "FetchAddressService";

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(LocationUtil.Constants.RECEIVER);
        Location location = intent.getParcelableExtra(LocationUtil.Constants.LOCATION_DATA_EXTRA);
        if (receiver == null) {
            return;
        }

        int result = LocationUtil.Constants.FAILURE_RESULT;
        String address = "";
        if (location != null) {
            try {
                List<Address> addresses = new Geocoder(this, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    List<String> lines = new ArrayList<String>();
                    for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                        lines.add(addresses.get(0).getAddressLine(i));
                    }
                    address = TextUtils.join(", ", lines);
                    result = LocationUtil.Constants.SUCCESS_RESULT;
                }
            } catch (Exception e) {
                // no geocoder service or invalid coordinates
                Log.e(TAG, "Reverse geocoding failed", e);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString(LocationUtil.Constants.RESULT_DATA_KEY, address);
        bundle.putDouble(LocationUtil.Constants.RESULT_DATA_LATITUDE, location != null ? location.getLatitude() : 0);
        bundle.putDouble(LocationUtil.Constants.RESULT_DATA_LONGITUDE, location != null ? location.getLongitude() : 0);
        receiver.send(result, bundle);
    }
}
