/*
 * Public point fields: coordinates as doubles, radius as an integer, and a description; unset
 * fields stay 0 or null.
 */
package com.telnono.demo.standard.master.rest.data.request.pois;

public class Poi {
    public double longitude;
    public int radius;
    public double latitude;
    public String description;
}
