/*
 * Splash-screen data work. Each method reports its outcome through the listener argument rather
 * than returning a value.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

public interface SplashScreenInteractor {
    void loadCurrentLocation(LoadLocationListener loadLocationListener);

    void loadVouchers(VouchersLoadListener vouchersLoadListener);

    void login(String username, String password, LoginListener loginListener);
}
