package com.google.android.gms.maps;

/** Stand-in for Google Play services' map-ready callback (Play services is not on this machine). */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
