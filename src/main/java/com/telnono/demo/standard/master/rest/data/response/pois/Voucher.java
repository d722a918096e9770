/*
 * Wraps one voucher id; declaring this constructor removes the no-argument constructor.
 */
package com.telnono.demo.standard.master.rest.data.response.pois;

public class Voucher {

    public String voucherId;

    public Voucher(String voucherId) {
        this.voucherId = voucherId;
    }
}
