/*
 * Drives the splash screen by sending login and location requests to an interactor or to
 * LocationUtil, then gathering the results into a SplashScreenViewModelImp that it hands to the
 * attached view. Login runs as a chain. login shows the LOGIN_VIEW_STATE loading, and the
 * interactor calls back success with the user. That success stores the user and token, then asks
 * for vouchers. The vouchers success stores them, hides the loading and calls populateData. One
 * failure method serves both listener interfaces, so a failure at either step hides the same
 * loading state. attachView must run before any other call, since every path uses
 * splashScreenView.
 */
package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BasePresenterImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseViewModelImp;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoadLocationListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoginListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenPresenter;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenView;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.VouchersLoadListener;
import com.telnono.demo.standard.master.util.LocationUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashScreenPresenterImpl extends BasePresenterImp implements SplashScreenPresenter, LoginListener, LoadLocationListener, VouchersLoadListener {

    SplashScreenView splashScreenView;
    SplashScreenViewModelImp splashScreenViewModel;
    SplashScreenInteractorImp splashScreenInteractor;

    public SplashScreenPresenterImpl(BasePresenterImp basePresenter) {
        // The splash view model wraps the base presenter's view model, so that object must be a
        // BaseViewModelImp or the cast throws ClassCastException.
        this.splashScreenViewModel = new SplashScreenViewModelImp((BaseViewModelImp) basePresenter.getViewModel());
        this.splashScreenInteractor = new SplashScreenInteractorImp();
    }

    public void attachView(SplashActivity view) {
        super.attachView(view);
        this.splashScreenView = view;
    }

    @Override
    public void login(String username, String password) {
        splashScreenView.showLoading(SplashViewStates.LOGIN_VIEW_STATE);
        splashScreenInteractor.login(username, password, this);
    }

    @Override
    public void loadCurrentLocation() {
        // The anonymous LocationUtil is not kept in a field. Its override drops the LatLng and
        // passes only the address text on to onLocationSuccess.
        new LocationUtil((Activity) splashScreenView) {
            @Override
            public void onLocationSuccess(String mAddressOutput, LatLng latLng) {
                SplashScreenPresenterImpl.this.onLocationSuccess(mAddressOutput);
            }
        };
    }


    @Override
    public void onReset() {

    }

    @Override
    public void onLocationSuccess(String mAddressOutput) {
        splashScreenViewModel.setLocation(mAddressOutput);
        splashScreenView.populateData(splashScreenViewModel);
    }

    @Override
    public void success(LoginResponse user, Response response) {
        splashScreenViewModel.setUser(user.user);
        // The token comes from Preferences, not from the response, and is read again after the
        // vouchers load.
        splashScreenViewModel.setToken(Preferences.getToken());

        splashScreenInteractor.loadVouchers(this);
    }

    @Override
    public void success(Vouchers vouchers, Response response) {
        splashScreenViewModel.setVouchers(vouchers);
        splashScreenViewModel.setToken(Preferences.getToken());

        splashScreenView.hideLoading(SplashViewStates.LOGIN_VIEW_STATE);
        splashScreenView.populateData(splashScreenViewModel);
    }


    @Override
    public void failure(RetrofitError error) {
        splashScreenView.hideLoading(SplashViewStates.LOGIN_VIEW_STATE);
    }

    @Override
    public void loadUserAndVouchers() {
        super.loadUserAndVouchers();
        // Runs after the base class's own loading, so the view receives the model with the token
        // from Preferences set.
        splashScreenViewModel.setToken(Preferences.getToken());
        splashScreenView.populateData(splashScreenViewModel);

    }
}
