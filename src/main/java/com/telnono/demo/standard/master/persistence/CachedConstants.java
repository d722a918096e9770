/*
 * Keeps four statistics responses in memory for the whole process through one lazily created
 * instance. Each response is set and read on its own, is null until set, and is not persisted, so
 * all four are lost when the process ends.
 */
package com.telnono.demo.standard.master.persistence;

import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;

public class CachedConstants {

    /**
     * Shared by every caller of getInstance(), so data set on one screen is visible on all the
     * others.
     */
    private static CachedConstants instance;
    private StatisticsApiResponse drilldownStatisticsResponse;
    private StatisticsApiResponse statisticsApiResponse;
    private StatisticsApiResponse statisticsTrendsWeeklyResponse;
    private StatisticsApiResponse statisticsTrendsMonthlyResponse;

    /**
     * The first call creates the instance, and later calls return that same object, so cached
     * responses survive until clear() or process death.
     */
    public static CachedConstants getInstance() {
        if (instance == null) {
            instance = new CachedConstants();
        }
        return instance;
    }


    /**
     * Drops all four responses: they belong to the vehicle and the user they were loaded for.
     */
    public void clear() {
        statisticsApiResponse = null;
        drilldownStatisticsResponse = null;
        statisticsTrendsWeeklyResponse = null;
        statisticsTrendsMonthlyResponse = null;
    }

    /**
     * Replaces any earlier response without merging, and passing null empties just this entry.
     */
    public void setStatisticsApiResponse(StatisticsApiResponse statisticsApiResponse) {
        this.statisticsApiResponse = statisticsApiResponse;
    }

    public StatisticsApiResponse getStatisticsApiResponse() {
        return statisticsApiResponse;
    }

    public StatisticsApiResponse getStatisticsTrendsWeeklyResponse() {
        return statisticsTrendsWeeklyResponse;
    }

    public void setStatisticsTrendsWeeklyResponse(StatisticsApiResponse statisticsTrendsWeeklyResponse) {
        this.statisticsTrendsWeeklyResponse = statisticsTrendsWeeklyResponse;
    }

    public StatisticsApiResponse getStatisticsTrendsMonthlyResponse() {
        return statisticsTrendsMonthlyResponse;
    }

    public void setStatisticsTrendsMonthlyResponse(StatisticsApiResponse statisticsTrendsMonthlyResponse) {
        this.statisticsTrendsMonthlyResponse = statisticsTrendsMonthlyResponse;
    }

    public StatisticsApiResponse getDrilldownStatisticsResponse() {
        return drilldownStatisticsResponse;
    }

    public void setDrilldownStatisticsResponse(StatisticsApiResponse drilldownStatisticsResponse) {
        this.drilldownStatisticsResponse = drilldownStatisticsResponse;
    }
}
