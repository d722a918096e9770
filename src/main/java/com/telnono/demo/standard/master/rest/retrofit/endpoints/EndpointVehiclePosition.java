/*
 * Declares two overloads that fetch a voucher's last known position as a LastPosition, differing
 * only in whether an update query parameter is sent.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.voucher.LastPosition;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface EndpointVehiclePosition {
    @GET("/REST/Api/resources/locationpoints")
    void getLocationPoints(@Query("voucherId") String voucherId,
                               @Query("update") String update,
                               Callback<LastPosition> callback);

    /**
     * Both overloads call the same path and use Retrofit's plain Callback.
     */
    @GET("/REST/Api/resources/locationpoints")
    void getLocationPoints(@Query("voucherId") String voucherId,
                               Callback<LastPosition> callback);
}
