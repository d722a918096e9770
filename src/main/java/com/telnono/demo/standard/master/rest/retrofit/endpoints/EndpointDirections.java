/*
 * Declares a call to a directions JSON path that reports through Retrofit's plain Callback rather
 * than the app's own callback types.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.directions.Directions;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface EndpointDirections {
    /**
     * origin and destination are sent without URL encoding, so callers must pass them already
     * encoded, for example as "lat,lng" text, while the other parameters are encoded normally.
     */
    @GET("/maps/api/directions/json")
    void getDirections(@Query(value = "origin", encodeValue = false) String origin,
                       @Query(value = "destination", encodeValue = false) String destination,
                       @Query("key") String API_KEY,
                       @Query("sensor") String sensor,
                       @Query("mode") String mode,
                       @Query("avoid") String avoid,
                       Callback<Directions> callback);
}
