/*
 * Marker interface with no methods for the traffic-live screen view.
 */
package com.telnono.demo.standard.master.ui.screen_traffic_live.interfaces;

public interface TrafficLiveScreenView {
}
