/*
 * Actions the splash screen asks its presenter to carry out.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

public interface SplashScreenPresenter {

    void login(String username, String password);

    void loadCurrentLocation();

    void onReset();
}
