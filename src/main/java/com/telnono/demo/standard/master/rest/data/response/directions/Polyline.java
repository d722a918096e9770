/*
 * Holds the points string that a Step carries as its polyline.
 */
package com.telnono.demo.standard.master.rest.data.response.directions;

public class Polyline {
    
    public String points;
}
