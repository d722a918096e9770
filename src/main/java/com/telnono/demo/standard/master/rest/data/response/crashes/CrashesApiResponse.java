package com.telnono.demo.standard.master.rest.data.response.crashes;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

import java.io.Serializable;

/**
 * Class wrapping the response with a list of crashes
 */
public class CrashesApiResponse extends BaseApiResponse implements Serializable {
    
    /**
     * Array stays null until assigned; check before iterating it.
     */
    public Crash[] crashes;
}
