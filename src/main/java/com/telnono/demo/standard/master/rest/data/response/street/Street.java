package com.telnono.demo.standard.master.rest.data.response.street;

/**
 * View representation for street data
 */
public class Street {

    /**
     * Ids and city names are plain text; nothing here enforces presence.
     */
    public String streetId;
    public String name;
    public String code;
    public String startCity;
    public String endCity; 
}
