/*
 * Holds one point as lat and lng values; toString prints them as Location{lat=…, lng=…}.
 */
package com.telnono.demo.standard.master.rest.data.response.directions;

public class Location {

    public double lat;
    public double lng;

    @Override
    public String toString() {
        return "Location{" +
                "lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
