package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.trips.EventsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The trip id goes into the path and voucherId into the query; a null voucherId is dropped from
 * the URL.
 */
public interface EndpointTripEvents {
    /**
     * Request to query the trip event list
     *
     * @param tripId
     * @param voucherId
     * @param callback  HTTPCallback<EventsApiResponse>
     */
    @GET("/REST/Api/resources/trips/{id}/events")
    void getEvents(@Path("id") String tripId,
                   @Query("voucherId") String voucherId,
                   HTTPCallback<EventsApiResponse> callback);
}
