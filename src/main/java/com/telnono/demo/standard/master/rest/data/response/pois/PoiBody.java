/*
 * Pairs one Poi with one Voucher in a single body.
 */
package com.telnono.demo.standard.master.rest.data.response.pois;

public class PoiBody {

    public Poi poi;
    public Voucher voucher;
}
