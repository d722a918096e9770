package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' map UI settings (Play services is not on this machine): the
 * stand-in map has no controls or gestures to switch, so these do nothing.
 */
public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }
}
