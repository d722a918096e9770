/*
 * Point of interest with double coordinates, an int radius and a string creation date.
 */
package com.telnono.demo.standard.master.rest.data.response.pois;

public class Poi {

    public String poiId;
    public String status;
    public String description;
    public double latitude;
    public double longitude;
    public int radius;

    public String creationDate;
}
