/*
 * Statistics payload combining an array of Statistic entries with a single averages block and a
 * single score-discount block.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

public class StatisticsApiResponse extends BaseApiResponse {

    public Statistic[] statistics;

    public StatisticsAvg statisticsAvg;

    public ScoreDiscount scoreDiscount;
}
