package com.telnono.demo.standard.master.rest.retrofit.factory;

import android.app.Activity;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.R;

import retrofit.RestAdapter;

/**
 * Builds the services of the Google web APIs (EndpointDirections) on the base URL of the string
 * resource api_base_url. These calls carry no session token. A failure shows its message on the
 * given activity before the callback's own failure runs, as with RestManager's error-handled
 * service.
 */
public class RestGoogleApisManager {

    private static RestGoogleApisManager instance;

    private final RestAdapter restAdapter;

    private RestGoogleApisManager() {
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(MasterStandard.getInstance().getString(R.string.api_base_url))
                .build();
    }

    public static synchronized RestGoogleApisManager getInstance() {
        if (instance == null) {
            instance = new RestGoogleApisManager();
        }
        return instance;
    }

    public <T> T getErrorHandledService(Activity activity, Class<T> service) {
        return RestManager.handleErrors(restAdapter.create(service), service, activity);
    }
}
