/*
 * Declares the Retrofit call that fetches the crashes recorded for one voucher.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.crashes.CrashesApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.GET;
import retrofit.http.Query;

public interface EndpointCrashes {
    /**
     * The voucher ID travels as a query parameter, and the void return with a callback makes
     * Retrofit run the request asynchronously.
     */
    @GET("/REST/Api/resources/crashes")
    void getCrashes(@Query("voucherId") String voucherId,
                              HTTPCallback<CrashesApiResponse> callback);
}
