/*
 * Declares a Retrofit endpoint that posts a PasswordChange object as the JSON-converted request
 * body and hands the parsed PasswordRecoveryResponse to an HTTPCallback once the asynchronous
 * request finishes.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.changepassword.PasswordChange;
import com.telnono.demo.standard.master.rest.data.response.passwordrecovery.PasswordRecoveryResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.Body;
import retrofit.http.POST;

public interface EndpointChangePassword {
    /**
     * Shares the response type of the recovery endpoint but posts to passwordchange.
     */
    @POST("/REST/Api/functions/passwordchange")
    void changePassword(@Body PasswordChange body, HTTPCallback<PasswordRecoveryResponse> callback);
}
