/*
 * Bundles a voucher and a speed limit into one request object. Both are stored as given with no
 * null checks, so either may be null.
 */
package com.telnono.demo.standard.master.rest.data.request.speedlimit;

import com.telnono.demo.standard.master.rest.data.response.pois.Voucher;

public class SpeedLimitRequest {
    public Voucher voucher;
    public SpeedLimit speedLimit;
    public SpeedLimitRequest(Voucher voucher, SpeedLimit speedLimit) {
        this.speedLimit = speedLimit;
        this.voucher = voucher;
    }
}
