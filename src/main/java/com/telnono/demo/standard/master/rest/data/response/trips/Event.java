package com.telnono.demo.standard.master.rest.data.response.trips;

import com.telnono.demo.standard.master.ui.adapters.AdapterTripEvents;

/**
 * Each new instance starts as an EVENT row in the trip events list; change that only through
 * setListType or the public field.
 */
public class Event {
    /**
     * The date and the time of the events detection
     */
    public String date;

    /**
     * The latitude of the position
     */
    public String latitude;

    /**
     * The longitude of the position
     */
    public String longitude;

    /**
     * The type of the event, one between:
     * 'WRONG_WAY_DRIVING', 'ROAD_CONSTRUCTION',
     * 'WRONG_ROAD', 'HARSH_BRAKING', 'CRASH',
     * 'DANGER', 'ACCELERATION', 'HARD_BRAKING',
     * 'FATIGUE', 'SPEEDING', 'POSITIVE_BEHAVIOR'
     */
    public String type;

    /**
     * Intensity of the event
     */
    public String intensity;

    /**
     * Duration of the event
     */
    public String duration;

    /**
     * Description of the event
     */
    public String description;

    //how this element is displayed in the trip events list
    public AdapterTripEvents.EVENTS_LIST_TYPE listType = AdapterTripEvents.EVENTS_LIST_TYPE.EVENT;

    /**
     * Returns this so the call can be chained straight after construction, for example new
     * Event().setListType(...).
     */
    public Event setListType(AdapterTripEvents.EVENTS_LIST_TYPE listType) {
        this.listType = listType;
        return this;
    }
}
