/*
 * Display contract for the splash screen. Loading indicators are keyed by a SplashViewStates
 * value, and populateData receives the whole view model to render.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashScreenViewModelImp;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashViewStates;

public interface SplashScreenView {

    void showLoading(SplashViewStates state);

    void hideLoading(SplashViewStates state);

    void populateData(SplashScreenViewModelImp splashScreenViewModel);

    void setViewState(SplashViewStates state);


}
