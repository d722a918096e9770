/*
 * Declares the password recovery call, which posts a PasswordRecovery body and hands the parsed
 * PasswordRecoveryResponse to an HTTPCallback asynchronously.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.passwordrecovery.PasswordRecovery;
import com.telnono.demo.standard.master.rest.data.response.passwordrecovery.PasswordRecoveryResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Retrofit builds an implementation of this interface at runtime, and the void method with a
 * trailing callback marks the request as asynchronous.
 */
public interface EndpointRecoverPassword {
    /**
     * Posts to recoverpassword; the change-password endpoint shares this response type.
     */
    @POST("/REST/Api/functions/recoverpassword")
    void passwordRecovery(@Body PasswordRecovery body, HTTPCallback<PasswordRecoveryResponse> callback);
}
