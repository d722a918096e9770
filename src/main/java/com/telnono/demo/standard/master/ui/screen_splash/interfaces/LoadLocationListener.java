/*
 * Callback that receives a resolved location as a single string.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

public interface LoadLocationListener {
    void onLocationSuccess(String location);
}
