package com.telnono.demo.standard.master.rest.data.response.trips;

/**
 * Every value, numbers included, is a String, so fromDate, toDate, maxSpeed and totalDistance must
 * be parsed before arithmetic. fromDate and toDate are in seconds, so multiply by 1000 for
 * millisecond time APIs: 1500000000 becomes 1500000000000. daylightSavingTime comes in several
 * forms, so a check must accept "0", "1", "sl", "2" and "dl".
 */
public class Trip {
    /**
     * The trip ID unique identifier
     */
    public String tripId;

    /**
     * The address of the starting location point
     */
    public String startAddress;

    /**
     * The civic number of the starting location point
     */
    public String startStreetNumber;

    /**
     * The city of the starting location point
     */
    public String startCity;

    /**
     * The country of the starting location point
     */
    public String startCountry;

    /**
     * The ZIP/postal code of the starting location point
     */
    public String startZipCode;

    /**
     * The address of the arrival point
     */
    public String endAddress;

    /**
     * The civic number of the arrival point
     */
    public String endStreetNumber;

    /**
     * The city of the arrival point
     */
    public String endCity;

    /**
     * The country of the arrival point
     */
    public String endCountry;

    /**
     * The ZIP/postal code of the arrival point
     */
    public String endZipCode;

    /**
     * The starting location point time represented in seconds since midnight on Jan 1, 1970 UTC
     */
    public String fromDate;

    /**
     * The end location point time represented in seconds since midnight on Jan 1, 1970 UTC
     */
    public String toDate;

    /**
     * The information if the trip has started at night of daylight saving time,
     * with the following two values:
     * 	- 1/0 or "sl" (indicating that is occurred during a normal light time)
     * 	- 2/"dl" (indicating that it occurred during the daylight saving time)
     */
    public String daylightSavingTime;

    /**
     * The maximum speed registered during the trip in the units of measure requested
     */
    public String maxSpeed;

    /**
     * The total distance of the trip in the units of measure requested
     */
    public String totalDistance;

    /**
     * Indicates if the trip is a private trip
     */
    public String privacy;

    /**
     * TimeZone infos
     */
    public String timeZone;
}
