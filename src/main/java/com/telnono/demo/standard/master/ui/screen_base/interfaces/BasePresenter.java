package com.telnono.demo.standard.master.ui.screen_base.interfaces;

/**
 * Loads the stored session data of every screen into its view model and hands it to the view.
 */
public interface BasePresenter {

    void attachView(BaseScreenView view);

    void loadPhoto();

    void loadLanguage();

    void loadUserAndVouchers();
}
