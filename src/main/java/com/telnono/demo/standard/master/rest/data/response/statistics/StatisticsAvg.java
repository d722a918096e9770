/*
 * Averages block of StatisticsApiResponse, with every value held as a string and grouped by kind.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

public class StatisticsAvg {

    /**
     * Average distances, overall and split into day and night.
     */
    public String avgDrivingDistance;
    public String avgDrivingDayDistance;
    public String avgDrivingNightDistance;

    /**
     * Average event counts for each of six behaviours.
     */
    public String avgNumSpeeding;
    public String avgNumAcceleration;
    public String avgNumBraking;
    public String avgNumCornering;
    public String avgNumDirectionChange;
    public String avgNumNightDriving;

    /**
     * Overall weighted counts over the same six behaviours.
     */
    public String avgOverallWNumSpeeding;
    public String avgOverallWNumAcceleration;
    public String avgOverallWNumBraking;
    public String avgOverallWNumCornering;
    public String avgOverallWNumDirectionChange;
    public String avgOverallWNumNightDriving;
}
