/*
 * Read-only contract exposing a road type string and its subtitle string.
 */
package com.telnono.demo.standard.master.ui.screen_traffic_live.interfaces;

public interface TrafficLiveViewModel {

    String getRoadType();

    String getRoadTypeSubtitle();

}
