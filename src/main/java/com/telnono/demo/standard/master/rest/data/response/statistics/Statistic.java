/*
 * Flat record of one driving-statistics entry, with every figure, date and percentage kept as a
 * string; StatisticsApiResponse holds an array of these. The fields come in groups: totals, score,
 * date range, distance and time split by day of week, nightly and other driving, road type, and
 * finally weighted averages for each behaviour.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

public class Statistic {

    /**
     * The crash count is a string too, so callers parse it before any arithmetic.
     */
    public String totalDistance;
    public String totalTime;
    public String totalCrash;

    /**
     * Trend and severity are free strings; this class fixes no allowed values for them.
     */
    public String trend;
    public String scoreValue;
    public String scoreSeverity;

    /**
     * Start and end of the entry's date range, as unparsed strings.
     */
    public String fromDate;
    public String toDate;

    public String totalWorkingDayDistance;
    public String totalWorkingDayDistancePercentage;

    /**
     * Each weekday has distance, distance percentage, driving-time percentage and off-driving-time
     * percentage, but no absolute driving time as this daily group has.
     */
    public String dailyDrivingDistance;
    public String dailyDrivingDistancePercentage;
    public String dailyDrivingTime;
    public String dailyDrivingTimePercentage;
    public String mondayDrivingDistance;
    public String mondayDrivingDistancePercentage;
    public String mondayDrivingTimePercentage;
    public String mondayOffDrivingTimePercentage;
    public String tuesdayDrivingDistance;
    public String tuesdayDrivingDistancePercentage;
    public String tuesdayDrivingTimePercentage;
    public String tuesdayOffDrivingTimePercentage;
    public String wednesdayDrivingDistance;
    public String wednesdayDrivingDistancePercentage;
    public String wednesdayDrivingTimePercentage;
    public String wednesdayOffDrivingTimePercentage;
    public String thursdayDrivingDistance;
    public String thursdayDrivingDistancePercentage;
    public String thursdayDrivingTimePercentage;
    public String thursdayOffDrivingTimePercentage;
    public String fridayDrivingDistance;
    public String fridayDrivingDistancePercentage;
    public String fridayDrivingTimePercentage;
    public String fridayOffDrivingTimePercentage;
    public String saturdayDrivingDistance;
    public String saturdayDrivingDistancePercentage;
    public String saturdayDrivingTimePercentage;
    public String saturdayOffDrivingTimePercentage;
    public String sundayDrivingDistance;
    public String sundayDrivingDistancePercentage;
    public String sundayDrivingTimePercentage;
    public String sundayOffDrivingTimePercentage;

    /**
     * Nightly and other driving each carry a distance and a time, with a percentage for each.
     */
    public String nightlyDrivingDistance;
    public String nightlyDrivingDistancePercentage;
    public String nightlyDrivingTime;
    public String nightlyDrivingTimePercentage;
    public String otherDrivingDistance;
    public String otherDrivingDistancePercentage;
    public String otherDrivingTime;
    public String otherDrivingTimePercentage;

    /**
     * The same four-field layout repeats for city, highway and extra-urban driving.
     */
    public String cityDrivingDistance;
    public String cityDrivingDistancePercentage;
    public String cityDrivingTime;
    public String cityDrivingTimePercentage;
    public String highwayDrivingDistance;
    public String highwayDrivingDistancePercentage;
    public String highwayDrivingTime;
    public String highwayDrivingTimePercentage;
    public String extraUrbanDrivingDistance;
    public String extraUrbanDrivingDistancePercentage;
    public String extraUrbanDrivingTime;
    public String extraUrbanDrivingTimePercentage;

    /**
     * Weighted averages for six behaviours: speeding, acceleration, braking, cornering, night
     * driving and direction change.
     */
    public String avgWSpeeding;
    public String avgWAcceleration;
    public String avgWBraking;
    public String avgWCornering;
    public String avgWNightDriving;
    public String avgWDirectionChange;
    /**
     * A second set over the same six behaviours, named as average weights.
     */
    public String speedingAvgWeight;
    public String accelerationAvgWeight;
    public String brakingAvgWeight;
    public String corneringAvgWeight;
    public String nightDrivingAvgWeight;
    public String directionChangeAvgWeight;
}
