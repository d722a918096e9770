package com.telnono.demo.standard.master.ui.screen_base.interfaces;

/**
 * The view side of the base screen, driven by a {@link BasePresenter}.
 */
public interface BaseScreenView {

    void showLoading();

    void hideLoading();

    void showError(String errorMessage);

    /**
     * Renders the user, vouchers, photo and language the presenter has loaded.
     */
    void populateData(BaseViewModel baseViewModel);
}
