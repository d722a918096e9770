package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import com.google.gson.Gson;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.login.Login;
import com.telnono.demo.standard.master.rest.data.request.login.LoginBody;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointLogin;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointVouchers;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.util.ApiService;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseInteractorImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoadLocationListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoginListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenInteractor;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.VouchersLoadListener;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Server calls of the splash screen. Both calls go through the error handled service, so a
 * failure is shown to the user there; the listener only hears about it. What a call returns is
 * kept in Preferences before the listener is called, so the listener reads a stored session.
 */
public class SplashScreenInteractorImp extends BaseInteractorImp implements SplashScreenInteractor {

    /**
     * The presenter resolves the location itself through LocationUtil, which needs the activity,
     * so nothing is reported here.
     */
    @Override
    public void loadCurrentLocation(LoadLocationListener loadLocationListener) {
    }

    @Override
    public void loadVouchers(final VouchersLoadListener vouchersLoadListener) {
        RestManager.getInstance().getErrorHandledService(EndpointVouchers.class, "GET", "/REST/Api/resources/vouchers").getVouchers(new BaseRequestCallback<Vouchers>() {
            @Override
            public void success(Vouchers vouchers, Response response) {
                super.success(vouchers, response);
                Preferences.setVouchersResponse(new Gson().toJson(vouchers));
                vouchersLoadListener.success(vouchers, response);
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                vouchersLoadListener.failure(error);
            }
        });
    }

    /**
     * On success the login response is kept as Gson JSON, with the user name and the encrypted
     * credentials; RestManager has already kept the token the server issued with it.
     */
    @Override
    public void login(final String username, final String password, final LoginListener loginListener) {
        RestManager.getInstance().getErrorHandledService(EndpointLogin.class, "POST", "/REST/Api/functions/login").login(new Login(new LoginBody(username, password)), new BaseRequestCallback<LoginResponse>() {
            @Override
            public void success(LoginResponse user, Response response) {
                super.success(user, response);
                Preferences.setLoginResponse(new Gson().toJson(user));
                Preferences.setUserName(username);
                ApiService.encrypt(password);
                loginListener.success(user, response);
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                loginListener.failure(error);
            }
        });
    }
}
