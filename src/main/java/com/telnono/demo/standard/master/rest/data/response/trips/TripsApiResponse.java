package com.telnono.demo.standard.master.rest.data.response.trips;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

/**
 * Response wrapper for a period's trips; the trips array is null until assigned.
 */
public class TripsApiResponse extends BaseApiResponse {
    /**
     * List of trips occurred in the period
     */
    public Trip[] trips;
}
