package com.telnono.demo.standard.master.rest.data.response.trips;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

/**
 * Response wrapper for trip events; the events array is null until assigned.
 */
public class EventsApiResponse extends BaseApiResponse {
    /**
     * List of events for the trip
     */
    public Event[] events;
}
