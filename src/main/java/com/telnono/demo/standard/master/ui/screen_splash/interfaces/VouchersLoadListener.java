/*
 * Callback for loading vouchers. Its failure signature matches LoginListener's, so one class can
 * implement both with a single failure method.
 */
package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;

import retrofit.RetrofitError;
import retrofit.client.Response;

public interface VouchersLoadListener {
    void success(Vouchers vouchers, Response response);

    void failure(RetrofitError error);
}
