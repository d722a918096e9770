package com.telnono.demo.standard.master.rest.data.response.pois;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

/**
 * Class wrapping the response with a list of POIs
 */
public class Pois extends BaseApiResponse {

    /**
     * Array stays null until assigned; check before iterating it.
     */
    public Poi[] pois;
}
