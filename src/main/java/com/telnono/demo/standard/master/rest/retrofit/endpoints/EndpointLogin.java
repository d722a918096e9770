/*
 * Declares the login call, which posts a Login body and delivers the LoginResponse to a
 * BaseRequestCallback.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.login.Login;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.Body;
import retrofit.http.POST;

public interface EndpointLogin {
    /**
     * Retrofit serializes the body with its configured converter, and the void return makes the
     * call asynchronous.
     */
    @POST("/REST/Api/functions/login")
    void login(@Body Login bodyLogin, BaseRequestCallback<LoginResponse> callback);
}
