/*
 * Reads the stored photo path, language, login response, voucher list and selected voucher id from
 * Preferences, puts them into one BaseViewModelImp, and hands that model to the attached view
 * through populateData. The constructor creates the model and the interactor itself, so every load
 * call changes the same model object for the presenter's lifetime. attachView must run before
 * loadPhoto or loadUserAndVouchers, because both call baseScreenView directly. loadLanguage only
 * updates the model and does not push it to the view.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.graphics.Bitmap;
import android.util.Log;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseInteractor;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BasePresenter;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseScreenView;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseViewModel;
import com.telnono.demo.standard.master.ui.util.ImageUtil;

public class BasePresenterImp implements BasePresenter {
    public static final String TAG_TITLE = BasePresenterImp.class.getSimpleName();
    protected BaseViewModel baseViewModel;
    protected BaseInteractor baseInteractor;
    protected BaseScreenView baseScreenView;
    public BasePresenterImp() {
        baseViewModel = new BaseViewModelImp();
        baseInteractor = new BaseInteractorImp();
    }

    /**
     * Attaches a single view
     *
     * @param view
     */
    @Override
    public void attachView(BaseScreenView view) {
        baseScreenView = view;
    }

    @Override
    public void loadPhoto() {
        try {
            String photoPath = Preferences.getPhotoPath();
            Bitmap photo = ImageUtil.loadPhoto(photoPath);

            // Check if photo is found
            if (photo == null) {
                // When no photo is found, the method returns before populateData, so the view is
                // not refreshed. An exception below is logged and the view is still populated with
                // whatever the model already holds.
                return;
            }

            // Recompute bitmap to user in avatar view
            photo = ImageUtil.getPreparedAvatarBitmap(photo);

            baseViewModel.setPhoto(photo);

        } catch (Exception e) {
            Log.e(BasePresenterImp.TAG_TITLE, e.getMessage());
        }

        baseScreenView.populateData(baseViewModel);
    }

    @Override
    public void loadLanguage() {
        baseViewModel.setLanguage(Preferences.getSelectedLanguage());
    }

    @Override
    public void loadUserAndVouchers() {
        baseViewModel.setUser(Preferences.getLoginResponse());

        Vouchers vouchersResponse = Preferences.getVouchersResponse();
        baseViewModel.setVouchers(vouchersResponse);

        String voucherId = Preferences.getVoucherId();
        // If no voucher id stored, there is no voucher selected
        if (voucherId != null && vouchersResponse != null && vouchersResponse.vouchers != null && vouchersResponse.vouchers.length != 0) {
            // Every voucher is compared and the loop does not break, so if several share the
            // stored id the last one is kept. When none matches, setVoucher is not called and any
            // voucher set earlier stays in the model.
            for (Voucher v : vouchersResponse.vouchers) {
                //noinspection ConstantConditions
                if (v.voucherId.equals(voucherId)) {
                    baseViewModel.setVoucher(v);
                }
            }
        }

        baseScreenView.populateData(baseViewModel);
    }

    /**
     * Get Presenter's View Model
     */
    public BaseViewModel getViewModel() {
        // Returns the live model rather than a copy, so a caller's changes show up in later
        // populateData calls.
        return baseViewModel;
    }
}
