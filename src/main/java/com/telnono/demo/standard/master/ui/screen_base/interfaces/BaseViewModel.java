/*
 * Passed whole to BaseScreenView.populateData, so the presenter fills it and the view reads it
 * back; each of its five values has a matching setter and getter.
 */
package com.telnono.demo.standard.master.ui.screen_base.interfaces;

import android.graphics.Bitmap;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.rest.data.response.login.User;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;

/**
 * What the base screen shows: language, selected voucher, all vouchers, user and photo.
 */
public interface BaseViewModel {

    void setLanguage(MasterStandard.LANGUAGE language);

    MasterStandard.LANGUAGE getLanguage();

    /**
     * The single selected voucher, kept apart from the full list that getVouchers returns.
     */
    Voucher getVoucher();

    void setVoucher(Voucher voucher);

    Vouchers getVouchers();

    void setVouchers(Vouchers vouchers);

    User getUser();

    void setUser(User user);

    Bitmap getPhoto();

    void setPhoto(Bitmap photo);
}
