package com.telnono.demo.standard.master.rest.data.response.traffic;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;
import com.telnono.demo.standard.master.rest.data.response.Message;

public class TrafficResponse extends BaseApiResponse {
    /**
     * Both arrays stay null until assigned, so check for null before iterating either one.
     */
    public Message[] messages;

    /**
     * A list of the traffic subsegment aggregated data and information
     * for the requested street.
     */
    public Traffic[] traffics;
}
