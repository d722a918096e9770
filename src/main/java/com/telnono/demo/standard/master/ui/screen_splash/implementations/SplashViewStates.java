/*
 * Three states passed to the splash view's loading and state methods.
 */
package com.telnono.demo.standard.master.ui.screen_splash.implementations;

public enum SplashViewStates {
    START_VIEW_STATE,
    LOGIN_VIEW_STATE,
    LOGGED_IN_VIEW_STATE
}
