package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.ui.custom.SButton;
import com.telnono.demo.standard.master.ui.custom.SEditText;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BasePresenterImp;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenView;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.KeyboardUtil;

/**
 * Launcher screen: the login form and the current address. A stored token with stored vouchers
 * goes straight on to vehicle selection, and so does a login once its vouchers have loaded.
 */
public class SplashActivity extends BaseActivity implements SplashScreenView {

    private SplashScreenPresenterImpl splashScreenPresenter;

    private SEditText usernameEditText;
    private SEditText passwordEditText;
    private SButton loginButton;
    private TextView locationTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Built after setContentView, so the base view model it copies already holds the stored
        // user and vouchers.
        splashScreenPresenter = new SplashScreenPresenterImpl((BasePresenterImp) basePresenter);
        splashScreenPresenter.attachView(this);

        // With a kept session this goes on to vehicle selection and finishes this screen.
        splashScreenPresenter.loadUserAndVouchers();
        if (!isFinishing()) {
            splashScreenPresenter.loadCurrentLocation();
        }
    }

    /**
     * The launcher has no header, so the side menu stays locked.
     */
    @Override
    protected ActivityHeader initViews() {
        usernameEditText = (SEditText) findViewById(R.id.editTextSplashUsername);
        passwordEditText = (SEditText) findViewById(R.id.editTextSplashPassword);
        loginButton = (SButton) findViewById(R.id.buttonSplashLogin);
        locationTextView = (TextView) findViewById(R.id.textViewSplashLocation);

        // The user name is kept after a logout (Preferences.clearPrefs), so the form starts with it.
        String usernameValue = Preferences.getUserName();
        if (usernameValue != null) {
            usernameEditText.setText(usernameValue);
        }

        InteractionUtil.getInstance().setupAnimator(loginButton);
        InteractionUtil.getInstance().setupListener(this, loginButton);

        return null;
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.buttonSplashLogin:
                KeyboardUtil.hideSoftKeyboard(this);
                // When offline, only a message is shown and no request is sent. A failed login is
                // shown by the error handled service.
                if (!isConnectedToInternet()) {
                    showConnectivityErrorMessage("no_internet_connection");
                } else {
                    splashScreenPresenter.login(usernameEditText.getText().toString().trim(),
                            passwordEditText.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void showLoading(SplashViewStates state) {
        DialogFactory.showProgressDialog(this);
    }

    @Override
    public void hideLoading(SplashViewStates state) {
        DialogFactory.dismissProgressDialog();
    }

    /**
     * Called with the address once it is resolved and with the session after a login. A null
     * address leaves the shown one.
     */
    @Override
    public void populateData(SplashScreenViewModelImp splashScreenViewModel) {
        if (splashScreenViewModel.getLocation() != null) {
            locationTextView.setText(splashScreenViewModel.getLocation());
        }

        if (splashScreenViewModel.getToken() != null && splashScreenViewModel.getVouchers() != null) {
            setViewState(SplashViewStates.LOGGED_IN_VIEW_STATE);
        }
    }

    /**
     * The progress dialog blocks the form while a login runs, so only the logged in state changes
     * the screen: it is replaced with vehicle selection, once.
     */
    @Override
    public void setViewState(SplashViewStates state) {
        if (state == SplashViewStates.LOGGED_IN_VIEW_STATE && !isFinishing()) {
            Intent intentSelectVehicle = new Intent(this, SelectVehicleActivity.class);
            intentSelectVehicle.putExtra("FROM", "SPLASH");
            startActivity(intentSelectVehicle);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            this.finish();
        }
    }
}
