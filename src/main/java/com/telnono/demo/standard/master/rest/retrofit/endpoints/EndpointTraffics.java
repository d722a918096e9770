/*
 * Declares the call that fetches traffic subsegment data for a single street.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.traffic.TrafficResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;
import retrofit.http.Path;

public interface EndpointTraffics {
    /**
     * The street ID fills the path template, and unlike the street list, no voucher ID is sent.
     */
    @GET("/REST/Api/resources/streets/{streetId}/traffics")
    void traffic(@Path("streetId") String streetId,
                 BaseRequestCallback<TrafficResponse> callback);
}
