package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Retrofit omits query parameters whose value is null, so passing null for mode or sortOrder
 * leaves them out and the documented default order, newest to oldest, applies. Dates are plain
 * strings, and nothing here checks the YYYY-MM-DD format or that startDate precedes endDate.
 */
public interface EndpointStatistics {
    /**
     * Request to obtain statistics of a given type.
     *
     * @param type     The type of statistic requested: must be one of the following
     *                 - eco
     *                 - milage
     *                 - speed
     *                 - score
     *                 - time
     *                 - asd
     *                 - dps
     *                 - driverScore
     * @param voucherId
     * @param startDate In the following format YYYY-MM-DD
     * @param endDate   In the following format YYYY-MM-DD
     * @param mode      Mode used to obtain the score(can be null) one between:
     *                  - classic
     *                  - classic_basic
     *                  - classic_smart
     * @param sortOrder Order for sorting the object list (from oldest to newest - ASC - default from newest to oldest - DESC)
     * @param callback  Callback HTTPCallback<StatisticsApiResponse>
     */
    @GET("/REST/Api/resources/statistics")
    void getStatistics(@Query("type") String type,
                       @Query("voucherId") String voucherId,
                       @Query("startDate") String startDate,
                       @Query("endDate") String endDate,
                       @Query("mode") String mode,
                       @Query("sortOrder") String sortOrder,
                       HTTPCallback<StatisticsApiResponse> callback);
}
