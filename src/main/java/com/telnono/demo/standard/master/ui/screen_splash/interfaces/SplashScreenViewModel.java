/*
 * Accessors for the splash-screen token, user name, credentials and location. Credentials are
 * written through setCryptedCredentials but read through getCredentials.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

public interface SplashScreenViewModel {
    String getToken();

    void setToken(String token);

    String getUserName();

    void setUserName(String userName);

    String getCredentials();

    void setCryptedCredentials(String cryptedCredentials);

    void setLocation(String location);

    String getLocation();

}
