/*
 * Asks for a username and sends a password-recovery request for it. The field is prefilled from
 * the stored username, and a text watcher enables the confirm button only while the field contains
 * text. Pressing the button copies the text into usernameValue and calls onConfirm. onConfirm
 * checks connectivity, shows a progress dialog and posts the username. On success a dialog appears
 * whose button leaves the screen; on failure the progress dialog is simply dismissed.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.passwordrecovery.PasswordRecovery;
import com.telnono.demo.standard.master.rest.data.request.passwordrecovery.PasswordRecoveryBody;
import com.telnono.demo.standard.master.rest.data.response.passwordrecovery.PasswordRecoveryResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointRecoverPassword;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.custom.SButton;
import com.telnono.demo.standard.master.ui.custom.SEditText;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecoverPasswordActivity extends BaseActivity{

	private SEditText usernameEditText;
	
	private STextView infoTextView;

	private SButton confirmButton;

	/**
	 * The same instance as this, used inside the callbacks to reach resources.
	 */
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recover_password);
	}

	@Override
	protected ActivityHeader initViews() {
		usernameEditText = (SEditText) findViewById(R.id.editTextRecoverPasswordUsername);
		infoTextView = (STextView) findViewById(R.id.textViewRetrievePasswordInfo);
		back = (ImageButton) findViewById(R.id.imageButtonHeaderBack);

		// Prefilled from Preferences and overwritten from the field on every confirm.
		usernameValue = Preferences.getUserName();

		if(usernameValue!=null) {
			usernameEditText.setTextWithSpacing(usernameValue, 8.0f);
		}
		confirmButton = (SButton) findViewById(R.id.buttonRecoverPasswordConfirm);

		getSlidingMenu().setSlidingEnabled(false);
		
		// Set regardless of the field content; the watcher below changes it only once the text
		// changes.
		this.confirmButton.setOnClickListener(this);

		InteractionUtil.getInstance().setupAnimator(confirmButton);

		usernameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text removes the listener, blocks clicks and dims the button to half
				// opacity; any text restores all three.
				String txt= s.toString();
				if(txt.isEmpty())
				{
					confirmButton.setOnClickListener(null);
					confirmButton.setClickable(false);
					confirmButton.setAlpha(0.5f);
				}
				else {
					confirmButton.setOnClickListener(RecoverPasswordActivity.this);
					confirmButton.setClickable(true);
					confirmButton.setAlpha(1f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		setBackIcon(R.drawable.icon_back_white);

		// One build flavor gets its own typefaces, zero spacing and black info text; other flavors
		// use a spacing of -3.
		if (BuildConfig.FLAVOR.equals("tracklink")) {
			infoTextView.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
			usernameEditText.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
			confirmButton.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
			
			infoTextView.setTextWithSpacing(getResources().getString(R.string.FORGOT_MESSAGE), 0);
			infoTextView.setTextColor(Color.BLACK);
			
		} else {
			infoTextView.setTextWithSpacing(getResources().getString(R.string.FORGOT_MESSAGE),-3.0f);
		}

		return new ActivityHeader(true, getResources().getString(R.string.FORGOT_TITLE), "", "");
	}

	@Override
	protected void onRightOptionMenuClick() {
		
	}

	String usernameValue;

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.buttonRecoverPasswordConfirm:
			// Read at click time so the request uses the current field text, not the prefilled
			// value.
			this.usernameValue = this.usernameEditText.getText().toString();
			onConfirm();
			break;
		}
	}

	private void onConfirm() {

		// Without a connection no request is sent, and only the connectivity error message is
		// shown.
		boolean connected = isConnectedToInternet();

		if (!connected) {
			showConnectivityErrorMessage("no_internet_connection");
		}
		else {

			// The progress dialog is dismissed in both callbacks below.
			DialogFactory.showProgressDialog(this);
			// POSTs to the recovery endpoint through the error-handled service, with the username
			// wrapped in PasswordRecoveryBody inside PasswordRecovery.
			RestManager.getInstance()
					.getErrorHandledService(EndpointRecoverPassword.class, "POST", "/REST/Api/functions/recoverpassword")
					.passwordRecovery(new PasswordRecovery(new PasswordRecoveryBody(usernameValue)), new HTTPCallback<PasswordRecoveryResponse>() {
						@Override
						public void success(PasswordRecoveryResponse recoveryResponse, Response response) {
							super.success(recoveryResponse, response);
							DialogFactory.dismissProgressDialog();
							// A dialog with only an OK button; clicking it goes back and closes
							// this screen.
							new DialogConfirmation(RecoverPasswordActivity.this, context.getResources().getString(R.string.APP_NAME),
									context.getResources().getString(R.string.FORGOT_SUCCESS), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
								@Override
								public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
									RecoverPasswordActivity.this.onBackPressed();
								}
							};
						}

						@Override
						public void failure(RetrofitError error) {
							// After a failure the screen stays open, so the user can edit the
							// username and confirm again.
							super.failure(error);
							DialogFactory.dismissProgressDialog();
						}
					});
		}
		
		
	}
}
