/*
 * Declares the call that loads the location points of one trip, returning them in a
 * TripsLocationsApiResponse through an HTTPCallback.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.trips.TripsLocationsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * LocationPoint objects compare by their date parsed as a long, so the returned list can be sorted
 * chronologically; a non-numeric date makes that comparison throw NumberFormatException.
 */
public interface EndpointTripLocations {
    /**
     * Request to query the location point list
     * @param tripId
     * @param voucherId
     * @param callback HTTPCallback<TripsLocationsApiResponse>
     */
    @GET("/REST/Api/resources/trips/{id}/locationpoints")
    void getLocationPoints(@Path("id") String tripId,
                           @Query("voucherId") String voucherId,
                           HTTPCallback<TripsLocationsApiResponse> callback);
}
