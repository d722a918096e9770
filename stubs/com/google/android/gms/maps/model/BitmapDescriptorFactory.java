package com.google.android.gms.maps.model;

/** Stand-in for Google Play services' marker images (Play services is not on this machine). */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
