/*
 * Callback for a login attempt: success gets the parsed LoginResponse plus the raw Retrofit
 * Response, failure gets the RetrofitError.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

public interface LoginListener {
    void success(LoginResponse user, Response response);

    void failure(RetrofitError error);
}
