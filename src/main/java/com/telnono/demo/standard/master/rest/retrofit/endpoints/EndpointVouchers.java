/*
 * Declares the call that lists vouchers, returning a Vouchers wrapper to a BaseRequestCallback.
 */
package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;

public interface EndpointVouchers {
    /**
     * Takes no parameters, unlike the per-voucher calls that pass voucherId.
     */
    @GET("/REST/Api/resources/vouchers")
    void getVouchers(BaseRequestCallback<Vouchers> callback);
}
