/*
 * Score and discount figures, held as strings and carried by StatisticsApiResponse.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

public class ScoreDiscount {

    public String score;
    public String lastDataScore;
    public String discPerc;
    public String discValue;
}
