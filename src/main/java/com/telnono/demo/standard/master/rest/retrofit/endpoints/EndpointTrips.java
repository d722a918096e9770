package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.trips.TripsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Both overloads hit the same path; the shorter one sends no pageNumber. Paging values are
 * Strings, so null drops them from the query. Pages start at 1, so pageSize "20" with pageNumber
 * "3" covers trips 41 to 60.
 */
public interface EndpointTrips {
    /**
     * Request to query the trip list inside a time period
     *
     * @param voucherId
     * @param startDate YYYY-MM-DD value for starting filtering
     * @param endDate   YYYY-MM-DD value for ending filtering
     * @param pageSize  The size of the page requested
     * @param callback  HTTPCallback<TripsApiResponse>
     */
    @GET("/REST/Api/resources/trips")
    void getTrips(@Query("voucherId") String voucherId,
                  @Query("startDate") String startDate,
                  @Query("endDate") String endDate,
                  @Query("pageSize") String pageSize,
                  HTTPCallback<TripsApiResponse> callback);

    /**
     * Request to query the trip list inside a time period
     *
     * @param voucherId
     * @param startDate  YYYY-MM-DD value for starting filtering
     * @param endDate    YYYY-MM-DD value for ending filtering
     * @param pageSize   The size of the page requested
     * @param pageNumber The number of the page that will be retrieved: The first page number is 1 and so on
     * @param callback   HTTPCallback<TripsApiResponse>
     */
    @GET("/REST/Api/resources/trips")
    void getTrips(@Query("voucherId") String voucherId,
                  @Query("startDate") String startDate,
                  @Query("endDate") String endDate,
                  @Query("pageSize") String pageSize,
                  @Query("pageNumber") String pageNumber,
                  HTTPCallback<TripsApiResponse> callback);
}
