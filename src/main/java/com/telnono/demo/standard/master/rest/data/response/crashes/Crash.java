/*
 * Serializable record of one crash; CrashesApiResponse carries an array of these.
 */
package com.telnono.demo.standard.master.rest.data.response.crashes;

import java.io.Serializable;

public class Crash implements Serializable {
    public Integer id;
    public String tripId;

    public String address; 
    public String city;
    public String zipCode;
    public String country;
    public String status;
    public String date;
    public String type;
    /**
     * Position and sensor values are all strings, so callers must parse them before doing
     * arithmetic.
     */
    public String positionHeading;
    public String positionLatitude;
    public String positionLongitude;
    public String positionSpeed;
    public String positionQuality;
    public String sensorOffsetX;
    public String sensorOffsetY;
    public String maxAcceleration;
    public String isTriax;
    public String crashDebugInfo;
}
