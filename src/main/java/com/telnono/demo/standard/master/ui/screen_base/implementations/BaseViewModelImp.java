/*
 * Mutable holder for the data one screen shows: selected language, avatar bitmap, voucher list,
 * selected voucher and logged-in user. Any field may be null, since the default constructor leaves
 * them unset and the presenter stores whatever Preferences returns.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.graphics.Bitmap;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.rest.data.response.login.User;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseViewModel;

public class BaseViewModelImp implements BaseViewModel {
    /**
     * Protected, unlike the other fields, so subclasses can read the language directly without the
     * getter.
     */
    protected MasterStandard.LANGUAGE language;
    private Bitmap photo;
    private Vouchers vouchers;
    private Voucher voucher;
    private User user;

    public BaseViewModelImp() {
    }

    /**
     * Copies the five references through the getters, so the new model shares the same Bitmap,
     * Vouchers, Voucher and User objects with the source. A later setter call on either model does
     * not affect the other, but changes inside those shared objects are seen by both.
     */
    public BaseViewModelImp(BaseViewModelImp baseViewModel) {
        this.language = baseViewModel.getLanguage();
        this.photo = baseViewModel.getPhoto();
        this.vouchers = baseViewModel.getVouchers();
        this.voucher = baseViewModel.getVoucher();
        this.user = baseViewModel.getUser();
    }

    public BaseViewModelImp(MasterStandard.LANGUAGE language, Bitmap photo, Vouchers vouchers, Voucher voucher, User user) {
        this.language = language;
        this.photo = photo;
        this.vouchers = vouchers;
        this.voucher = voucher;
        this.user = user;
    }

    @Override
    public void setLanguage(MasterStandard.LANGUAGE language) {
        this.language = language;
    }

    @Override
    public MasterStandard.LANGUAGE getLanguage() {
        return language;
    }

    @Override
    public Voucher getVoucher() {
        return voucher;
    }

    @Override
    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    @Override
    public Vouchers getVouchers() {
        return vouchers;
    }

    @Override
    public void setVouchers(Vouchers vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public Bitmap getPhoto() {
        return photo;
    }

    @Override
    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
