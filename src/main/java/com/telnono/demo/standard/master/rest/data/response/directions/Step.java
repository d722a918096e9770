/*
 * Leaf of the directions tree, giving start and end locations plus a polyline.
 */
package com.telnono.demo.standard.master.rest.data.response.directions;

public class Step {
    
    public Location start_location;
    public Location end_location;
    public Polyline polyline;

    /**
     * Polyline has no toString of its own, so the default Object text appears here.
     */
    @Override
    public String toString() {
        return "Step{" +
                "start_location=" + start_location +
                ", end_location=" + end_location +
                ", polyline=" + polyline +
                '}';
    }
}
