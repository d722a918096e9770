/*
 * Callback invoked with the TrafficLiveViewModelImp of a clicked traffic-live item.
 */
package com.telnono.demo.standard.master.ui.screen_traffic_live.interfaces;

import com.telnono.demo.standard.master.ui.screen_traffic_live.implementations.TrafficLiveViewModelImp;

public interface OntrafficLiveItemClick {

    void onTrafficLiveItemClicked(TrafficLiveViewModelImp trafficLiveViewModel);
}
