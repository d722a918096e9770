package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Play services' Circle (Play services is not on this machine): a circle on a
 * map's list, radius in metres.
 */
public class Circle {
    private final List<Circle> map;
    private LatLng center;
    private double radius;

    public Circle(CircleOptions options, List<Circle> map) {
        this.map = map;
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        map.remove(this);
    }
}
