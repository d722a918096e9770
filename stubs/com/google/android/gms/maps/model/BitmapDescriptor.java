package com.google.android.gms.maps.model;

/** Stand-in for Google Play services' marker image (Play services is not on this machine): a drawable id. */
public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
