/*
 * A mutable pair of strings, a road type title and its subtitle, that TrafficLiveAdapter reads
 * through the TrafficLiveViewModel getters to fill one list row.
 */
package com.telnono.demo.standard.master.ui.screen_traffic_live.implementations;

import com.telnono.demo.standard.master.ui.screen_traffic_live.interfaces.TrafficLiveViewModel;

public class TrafficLiveViewModelImp implements TrafficLiveViewModel {

    String roadType;
    String roadTypeSubtitle;

    public TrafficLiveViewModelImp(String roadType, String roadTypeSubtitle){
        this.roadType = roadType;
        this.roadTypeSubtitle = roadTypeSubtitle;
    }

    /**
     * Changing a field does not notify any adapter, so a row already on screen keeps its old text
     * until it is bound again.
     */
    public void setRoadType(String roadType){
        this.roadType = roadType;
    }
    public void setRoadTypeSubtitle(String roadTypeSubtitle){
        this.roadTypeSubtitle = roadTypeSubtitle;
    }

    @Override
    public String getRoadType() {
        return roadType;
    }

    @Override
    public String getRoadTypeSubtitle() {
        return roadTypeSubtitle;
    }
}
