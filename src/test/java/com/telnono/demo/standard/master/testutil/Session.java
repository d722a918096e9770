package com.telnono.demo.standard.master.testutil;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashScreenInteractorImp;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoginListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.VouchersLoadListener;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A signed-in session for screen tests, made by the app's own code: the launcher's interactor
 * logs in and loads the vouchers (keeping login, user name, credentials, token and vouchers in
 * Preferences), then the voucher is picked as SelectVehicleActivity picks it. The stand-in server
 * must run (Backend.start()).
 */
public final class Session {

    private Session() {
    }

    /**
     * @param voucherIndex index of the voucher in the user's voucher list
     * @return the picked voucher
     */
    public static Voucher signIn(String loginId, String password, int voucherIndex) {
        final Vouchers[] loaded = new Vouchers[1];
        final RetrofitError[] failed = new RetrofitError[1];
        final SplashScreenInteractorImp interactor = new SplashScreenInteractorImp();
        interactor.login(loginId, password, new LoginListener() {
            @Override
            public void success(LoginResponse user, Response response) {
                interactor.loadVouchers(new VouchersLoadListener() {
                    @Override
                    public void success(Vouchers vouchers, Response response) {
                        loaded[0] = vouchers;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        failed[0] = error;
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                failed[0] = error;
            }
        });
        Backend.awaitUntil(() -> loaded[0] != null || failed[0] != null);
        if (failed[0] != null) {
            throw new AssertionError("sign-in of " + loginId + " failed: " + failed[0].getMessage());
        }
        Voucher voucher = loaded[0].vouchers[voucherIndex];
        Preferences.setVoucherId(voucher.voucherId);
        return voucher;
    }
}
