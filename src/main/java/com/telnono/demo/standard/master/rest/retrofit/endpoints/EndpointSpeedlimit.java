/*
 * Declares the two speed limit calls, one that writes limits and one that reads them back for a
 * voucher, both reporting through a BaseRequestCallback with a SpeedLimitResponse.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.speedlimit.SpeedLimitRequest;
import com.telnono.demo.standard.master.rest.data.response.speedlimit.SpeedLimitResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface EndpointSpeedlimit {
    /**
     * Writes go to the functions path as a PUT with a body, while reads use the resources path.
     */
    @PUT("/REST/Api/functions/speedLimits")
    void update(@Body SpeedLimitRequest request, BaseRequestCallback<SpeedLimitResponse> callback);

    /**
     * Reads identify the voucher only by a query parameter.
     */
    @GET("/REST/Api/resources/speedLimits")
    void get(@Query("voucherId") String voucherId, BaseRequestCallback<SpeedLimitResponse> callback);
}
