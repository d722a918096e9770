/*
 * Lets a signed-in user change their password and then signs them in again with it. initViews
 * binds the three password fields and the confirm button, and onClick sends that button to
 * onConfirm. onConfirm checks the fields in a fixed order and shows one alert for the first check
 * that fails; if all pass and the device is online, it posts the old, new and confirmation values
 * to the password-change endpoint behind a progress dialog. Once the success alert is dismissed,
 * login signs in with the stored user name and the new password. If that login succeeds, the
 * response is stored and the screen closes; if it fails, preferences and cached constants are
 * cleared and the app restarts at the splash screen.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.changepassword.PasswordChange;
import com.telnono.demo.standard.master.rest.data.request.changepassword.PasswordChangeBody;
import com.telnono.demo.standard.master.rest.data.request.login.Login;
import com.telnono.demo.standard.master.rest.data.request.login.LoginBody;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.passwordrecovery.PasswordRecoveryResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointChangePassword;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointLogin;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.rest.util.ApiService;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.KeyboardUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The view fields are assigned in initViews, so they are null until it has run; onConfirm and
 * login read them directly.
 */
public class ChangePasswordActivity extends BaseActivity {

    protected EditText oldPassword;
    protected EditText newPassword;
    protected EditText newPasswordConfirmation;
    protected Button confirm;
    private STextView infoTextView;
    String usernameValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout set here supplies every view id that initViews looks up.
        setContentView(R.layout.activity_change_password);
    }

    @Override
    protected ActivityHeader initViews() {

        oldPassword = ((EditText) findViewById(R.id.editTextChangePassOld));
        newPassword = ((EditText) findViewById(R.id.editTextChangePassNew));
        newPasswordConfirmation = ((EditText) findViewById(R.id.editTextChangePassNewConfirm));
        confirm = (Button) findViewById(R.id.buttonChangePasswordConfirm);
        infoTextView = ((STextView)findViewById(R.id.changePasswordMessage));

        // The button starts at full opacity and routes its clicks to this activity's onClick,
        // which is how onConfirm is reached.
        confirm.setAlpha(1.0f);
        confirm.setOnClickListener(this);
        confirm.setClickable(true);

        InteractionUtil.getInstance().setupAnimators(confirm);
        // Swiping open the side menu is turned off for this screen.
        getSlidingMenu().setSlidingEnabled(false);

        oldPassword.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });

        newPassword.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });

        newPasswordConfirmation.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });

        setBackIcon(R.drawable.icon_back_white);

        // Brand-specific styling, applied only to the tracklink build
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            infoTextView.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
            oldPassword.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
            newPassword.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
            newPasswordConfirmation.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
            confirm.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            infoTextView.setTextWithSpacing(getResources().getString(R.string.ACCOUNT_CHANGE_PSW_LABEL), 0f);
            infoTextView.setTextColor(Color.BLACK);
        } else {
            // Other builds keep their default typefaces and draw the label with spacing -3f rather
            // than 0f.
            infoTextView.setTextWithSpacing(getResources().getString(R.string.ACCOUNT_CHANGE_PSW_LABEL), -3f);
        }

        return new ActivityHeader(true, getResources().getString(R.string.ACCOUNT_CHANGE_PSW), "", "");
    }

    /**
     * The right header option has no action on this screen.
     */
    @Override
    protected void onRightOptionMenuClick() {

    }

    @Override
    public void onClick(View v) {
        // Only the confirm button id is matched; any other view that reaches this handler falls to
        // the default branch and acts like the back key.
        switch (v.getId()) {
            case R.id.buttonChangePasswordConfirm: {
                this.onConfirm();
                break;
            }
            default: {
                this.onBackPressed();
                break;
            }
        }
    }

    private void onConfirm() {

        // The keyboard is hidden before any check, so it closes whichever branch follows.
        KeyboardUtil.hideSoftKeyboard(ChangePasswordActivity.this);

        // The checks run in order and only the first failure is reported: with the old password
        // filled and both new fields empty, only the missing-new-password alert appears. Length
        // counts every character, so a field holding only spaces passes.
        if (oldPassword.getText().toString().length() == 0) {
             new DialogConfirmation(this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_INSERT_OLD_PASSWORD), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                    // Dismissing the alert sets the button back to full opacity; each validation
                    // alert below does the same.
                    confirm.setAlpha(1.0f);
                }
            };
        } else if (newPassword.getText().toString().length() == 0) {
             new DialogConfirmation(this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_INSERT_NEW_PASSWORD), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                    confirm.setAlpha(1.0f);
                }
            };
        } else if (newPasswordConfirmation.getText().toString().length() == 0) {
            new DialogConfirmation(this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_INSERT_CONFIRM_PASSWORD), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                    confirm.setAlpha(1.0f);
                }
            };
        } else if (!newPassword.getText().toString().equals(newPasswordConfirmation.getText().toString())) {
            // The two new values are compared exactly and case-sensitively, so "abc" and "abc "
            // count as different.
            new DialogConfirmation(this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_CHANGE_PSW_400_3), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {

                    confirm.setAlpha(1.0f);
                }
            };
        } else {

            // Connectivity is checked before any request, so no progress dialog is opened while
            // offline.
            boolean conn = isConnectedToInternet();

            if (!conn) {
                showConnectivityErrorMessage("no_internet_connection");

            } else {

                // The progress dialog opens before the request is sent, and both callback branches
                // dismiss it.
                DialogFactory.showProgressDialog(ChangePasswordActivity.this);
                HTTPCallback<PasswordRecoveryResponse> callback = new HTTPCallback<PasswordRecoveryResponse>() {
                    @Override
                    public void success(PasswordRecoveryResponse passwordRecoveryResponse, Response response) {
                        super.success(passwordRecoveryResponse, response);

                        DialogFactory.dismissProgressDialog();
                        // The new sign-in does not start as soon as the change succeeds; it waits
                        // until the user taps Ok on this alert.
                        new DialogConfirmation(ChangePasswordActivity.this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.CHANGE_SUCCESS), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                            @Override
                            public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                                login();
                                confirm.setAlpha(1.0f);
                            }
                        };
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        super.failure(error);
                        // Restore the form after a failed change; the error itself goes to the
                        // base callback.
                        DialogFactory.dismissProgressDialog();
                        confirm.setAlpha(1.0f);
                    }
                };

                // The change goes through the error-handled service, and all three values are sent
                // exactly as typed, without trimming.
                RestManager.getInstance().getErrorHandledService(EndpointChangePassword.class, "POST", "/REST/Api/functions/passwordchange").changePassword(new PasswordChange(new PasswordChangeBody(oldPassword.getText().toString(), newPassword.getText().toString(), newPasswordConfirmation.getText().toString())), callback);
            }
        }
    }

    /**
     * Signs in again with the new password so the stored login response matches it. Unlike the
     * change request, this uses the unhandled service, so a failure comes straight to the failure
     * branch below.
     */
    private void login() {

        DialogFactory.showProgressDialog(ChangePasswordActivity.this);
        // The stored user name and the new password are both trimmed before they are sent: a new
        // password typed as " pw " is sent as "pw".
        RestManager.getInstance().getUnhandledService(EndpointLogin.class, "POST", "/REST/Api/functions/login").login(new Login(new LoginBody(Preferences.getUserName().trim(), newPassword.getText().toString().trim())), new  BaseRequestCallback<LoginResponse>() {
            @Override
            public void success(LoginResponse user, Response response) {
                super.success(user, response);
                DialogFactory.dismissProgressDialog();
                // The whole login response is serialized to JSON with Gson and stored in
                // preferences.
                Preferences.setLoginResponse(new Gson().toJson(user));
                ApiService.encrypt(newPassword.getText().toString());

                // After storing the new login, the screen is left through the normal back
                // handling.
                onBackPressed();
            }

            @Override
            public void failure(RetrofitError restError) {
                super.failure(restError);
                DialogFactory.dismissProgressDialog();
                // If the new login fails, the session is dropped: the splash screen starts as a
                // new task with the old task cleared.
                Intent intent = new Intent(ChangePasswordActivity.this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Preferences and cached constants are cleared before the splash screen starts, so
                // it finds no stored login.
                Preferences.clearPrefs();
                CachedConstants.getInstance().clear();
                startActivity(intent);
                finish();
            }
        });
    }
}
