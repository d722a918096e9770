package com.telnono.demo.standard.master.rest.data.response.trips;

/**
 * Natural order is by numeric timestamp, oldest first, so sorting a list of points puts it in time
 * order.
 */
public class LocationPoint implements Comparable<LocationPoint> {
    /**
     * The datetime of the location last update, as a numeric timestamp
     */
    public String date;

    /**
     * The latitude of the current position
     */
    public String latitude;

    /**
     * The longitude of the current position
     */
    public String longitude;

    /**
     * The accuracy of the current position
     */
    public String accurancy;

    /**
     * The speed on the current position
     */
    public String speed;

    /**
     * Progressive kilometers recorded after the trip started
     */
    public String deltaDistance;

    /**
     * The address of the starting location point
     */
    public String address;

    /**
     * The civic number of the address of the starting location point
     */
    public String streetNumber;

    /**
     * The city of the starting location point
     */
    public String city;

    /**
     * The country of the starting location point
     */
    public String country;

    /**
     * The ZIP/postal code of the starting location point
     */
    public String zipCode;


    @Override
    public int compareTo(LocationPoint another) {
        // Long.valueOf throws NumberFormatException on a null or non-numeric date, so one bad
        // point makes the whole sort fail.
        long currentDT = Long.valueOf(date);
        long anotherDT = Long.valueOf(another.date);

        // Explicit comparison instead of subtracting and casting to int, which could overflow for
        // widely separated timestamps; for example, 100 against 50 gives 1.
        return currentDT < anotherDT ? -1 : (currentDT > anotherDT ? 1 : 0);
    }
}
