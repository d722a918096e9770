package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseViewModelImp;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenViewModel;

/**
 * The base view model plus what the splash screen renders. Every field may be null until its
 * setter is called.
 */
public class SplashScreenViewModelImp extends BaseViewModelImp implements SplashScreenViewModel {
    private String token;
    private String userName;
    private String cryptedCredentials;
    private String location;

    /**
     * Shallow copy of the base model, as in BaseViewModelImp's copy constructor.
     */
    public SplashScreenViewModelImp(BaseViewModelImp baseViewModel) {
        super(baseViewModel);
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getCredentials() {
        return cryptedCredentials;
    }

    @Override
    public void setCryptedCredentials(String cryptedCredentials) {
        this.cryptedCredentials = cryptedCredentials;
    }

    @Override
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String getLocation() {
        return location;
    }
}
