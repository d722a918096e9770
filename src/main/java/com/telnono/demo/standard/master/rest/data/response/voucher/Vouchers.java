/*
 * Holds the voucher array carried by a base API response and renders it as readable text.
 */
package com.telnono.demo.standard.master.rest.data.response.voucher;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

import java.util.Arrays;

public class Vouchers extends BaseApiResponse {
    public Voucher[] vouchers;

    @Override
    public String toString() {
        // Arrays.toString gives "null" for a null array, so this never throws.
        return "Vouchers{" + "vouchers=" + Arrays.toString(vouchers) + '}';
    }
}
