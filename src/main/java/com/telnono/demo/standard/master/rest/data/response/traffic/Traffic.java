package com.telnono.demo.standard.master.rest.data.response.traffic;

/**
 * Plain data holder with public fields. Unset fields keep Java defaults, so c and ci read 0, which
 * the listed codes treat as not available; strings stay null.
 */
public class Traffic {
    /**
     * The index of the traffic status, one between:
     * 0 - not available
     * 1 - free flow traffic
     * 2 - slow traffic
     * 3 - congested traffic
     * 4 - stationary traffic
     */
    public int c;

    /**
     * The index of the weather conditions along the street, one between:
     * 0 - not available
     * 1 - sunny
     * 2 - cloudy or mist
     * 3 - rain
     * 4 - showers
     * 5 - snow
     */
    public int ci;

    /**
     * The starting toll gates name of the highway for this street
     */
    public String startToll;

    /**
     * The ending toll gates name of the highway for this street
     */
    public String endToll;

    /**
     * This point represents the edge or shape point of this subsegment,
     * the order following the direction of the flow of the traffic.
     */
    public String order;
}
