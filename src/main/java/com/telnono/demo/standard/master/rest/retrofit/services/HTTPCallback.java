package com.telnono.demo.standard.master.rest.retrofit.services;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of every callback of the app's REST calls (BaseRequestCallback is the same thing under the
 * UI's name). Subclasses call through super; both methods only log. Showing an error is left to
 * the error-handled service of RestManager or to the screen.
 */
public class HTTPCallback<T> implements Callback<T> {

    private static final String TAG = "HTTPCallback";

    @Override
    public void success(T t, Response response) {
        if (response != null) {
            Log.d(TAG, response.getStatus() + " " + response.getUrl());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(TAG, "Request failed: " + error.getUrl() + " " + error.getMessage());
    }
}
