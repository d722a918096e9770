package com.telnono.demo.standard.master.rest.data.response.trips;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

import java.util.List;

/**
 * Holds Comparable LocationPoint items, so Collections.sort orders them oldest first.
 */
public class TripsLocationsApiResponse extends BaseApiResponse {
    /**
     * List of location points for a trip
     */
    public List<LocationPoint> locationpoints;
}
