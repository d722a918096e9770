/*
 * Reads and edits the speed limit alert of the current voucher. initData shows a progress dialog
 * and fetches the setting; its callback turns the switch on for status 1 and checks the radio
 * button for 50, 90 or 130. The switch listener keeps _isChecked in step and enables or dims the
 * choice. Tapping the row slides it away to reveal the radio buttons, and picking one updates the
 * label and slides it back. The Save header button calls updateStatus, which sends the switch and
 * radio state with a PUT request.
 */
package com.telnono.demo.standard.master.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.speedlimit.SpeedLimit;
import com.telnono.demo.standard.master.rest.data.request.speedlimit.SpeedLimitRequest;
import com.telnono.demo.standard.master.rest.data.response.pois.Voucher;
import com.telnono.demo.standard.master.rest.data.response.speedlimit.SpeedLimitResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointSpeedlimit;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.AnimationUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpeedLimitActivity extends BaseActivity implements OnCheckChoosenSideMenuItem {
	private ViewGroup barsContainer, background;
	private int width = 0;
	protected TextView title, subtitle, info;
	private RelativeLayout layoutSpeedLimit;
	private SwitchButton switchState;
	private ImageButton arrowSpeedLimit;
	private LinearLayout layoutCheckBoxes;
	private TextView textViewSpeedLimit, labelSpeedLimit;
	private RadioButton   radioButton1, radioButton2, radioButton3;
	private TextView save, textViewSpeedLimitInstructions;
	private DrillDownItem[] progressBars;
	/**
	 * Mirrors the switch: set by its listener and reset to false in initViews; while it is false,
	 * onClick only keeps the radio buttons disabled.
	 */
	private boolean _isChecked;
	private boolean _isRadioButtonShow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_limit);
		initData();
	}

	/**
	 * On: label and value take the pacifico_blu color and the arrow gets alpha 100; off:
	 * colorDisable dims them. Both paths pass the new state to radioBtnControl.
	 */
	private CompoundButton.OnCheckedChangeListener stateSwitchListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
				case R.id.switchSpeedLimit:
					if (isChecked) {
						_isChecked = isChecked;
						labelSpeedLimit.setTextColor(getResources().getColor(R.color.pacifico_blu));
						textViewSpeedLimit.setTextColor(getResources().getColor(R.color.pacifico_blu));
						arrowSpeedLimit.setAlpha(100);
						radioBtnControl(isChecked);
					} else {
						_isChecked = isChecked;

						colorDisable();

						radioBtnControl(isChecked);
					}
					break;
			}
		}
	};

	private View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Enables or disables all three radio buttons together.
	 */
	private void radioBtnControl(boolean b) {
		radioButton1.setEnabled(b);
		radioButton2.setEnabled(b);
		radioButton3.setEnabled(b);

	}

	@Override
	protected ActivityHeader initViews() {
		
		title = (TextView) findViewById(R.id.textViewDrillDownValue);

		subtitle = (TextView) findViewById(R.id.textViewDrillDownSubtitle);
		background = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
		barsContainer = (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer);

		layoutSpeedLimit = (RelativeLayout) findViewById(R.id.layoutSpeedLimit);

		layoutCheckBoxes = (LinearLayout) findViewById(R.id.layoutCheckBoxes);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		textViewSpeedLimit = (TextView) findViewById(R.id.textViewSpeedLimit);
		labelSpeedLimit = (TextView) findViewById(R.id.labelSpeedLimit);

		arrowSpeedLimit = (ImageButton) findViewById(R.id.imageButtonDisclosureIndicator);
		switchState = (SwitchButton) findViewById(R.id.switchSpeedLimit);
		switchState.setOnCheckedChangeListener(stateSwitchListener);
		// The screen starts in the off state, with a dimmed label and disabled radio buttons,
		// until the fetched status arrives.
		_isChecked = false;

		
			colorDisable();
		


		
		radioBtnControl(_isChecked);

		// Lets the sliding side menu be dragged open from anywhere on the screen.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		layoutSpeedLimit.setOnClickListener(this);
		radioButton1.setOnClickListener(this);
		radioButton2.setOnClickListener(this);
		radioButton3.setOnClickListener(this);

		// 50 is checked by default until the server response replaces it.
		radioButton1.setChecked(true);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Screen width in pixels, used as the distance the speed limit row slides.
		width = size.x;

		ActivityHeader actionBarLayout = new ActivityHeader(false, getResources().getString(R.string.SPEED_LIMIT_TITLE), "", "");

		return actionBarLayout;
	}

	@Override
	protected void onRightOptionMenuClick() {
		updateStatus();
	}

	private void colorDisable() {
		labelSpeedLimit.setTextColor(getResources().getColor(R.color.colorBaseBlueLight));
		textViewSpeedLimit.setTextColor(getResources().getColor(R.color.colorBaseBlueLight));

		// ImageView alpha here runs from 0 to 255, so 30 is much dimmer than the 100 used when the
		// switch is on.
		arrowSpeedLimit.setAlpha(30);
	}

	private void initData() {
		// The right header button reads Save; pressing it calls onRightOptionMenuClick, which
		// sends the current state.
		updateRightMenu(getResources().getString(R.string.BUTTON_SAVE));

		DialogFactory.showProgressDialog(SpeedLimitActivity.this);

		// Reads the limit for the voucher id in Preferences; the progress dialog shown above is
		// dismissed on both success and failure.
		RestManager.getInstance().getErrorHandledService(EndpointSpeedlimit.class, "GET", "/REST/Api/resources/speedLimits")
				.get(Preferences.getVoucherId(), new BaseRequestCallback<SpeedLimitResponse>() {

					@Override
					public void success(SpeedLimitResponse speedLimitResponse, Response response) {
						DialogFactory.dismissProgressDialog();

						super.success(speedLimitResponse, response);
						
						try {
							// The radio listeners are detached so that applying the server state
							// does not run them; the switch keeps its listener so the server state
							// enables the choice. The finally block reattaches them even if a
							// response field is missing.
							// Only status 1 turns the switch on; any other value turns it off.
							switchState.setChecked(speedLimitResponse.speedLimit.status == 1);

							radioButton1.setOnClickListener(null);
							radioButton2.setOnClickListener(null);
							radioButton3.setOnClickListener(null);

							// Only 50, 90 and 130 are mapped; any other value leaves the radio
							// buttons and label as they were.
							switch (speedLimitResponse.speedLimit.value) {
								case 50:
									radioButton1.setChecked(true);
									radioButton2.setChecked(false);
									radioButton3.setChecked(false);
									textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_50);
									break;

								case 90:
									radioButton1.setChecked(false);
									radioButton2.setChecked(true);
									radioButton3.setChecked(false);
									textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_90);
									break;

								case 130:
									radioButton1.setChecked(false);
									radioButton2.setChecked(false);
									radioButton3.setChecked(true);
									textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_130);
									break;

								default:
									break;
							}
						} catch (Exception ex) {
						} finally {
							radioButton1.setOnClickListener(SpeedLimitActivity.this);
							radioButton2.setOnClickListener(SpeedLimitActivity.this);
							radioButton3.setOnClickListener(SpeedLimitActivity.this);

							switchState.setOnCheckedChangeListener(stateSwitchListener);
						}

					}

					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
						DialogFactory.dismissProgressDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		// While the switch is off, taps only keep the radio buttons disabled; no animation or
		// selection change happens.
		if (_isChecked) {
			radioBtnControl(_isChecked);

			switch (v.getId()) {

				case R.id.layoutSpeedLimit:

					// Slides the row left by the screen width, passing 0 and -width, e.g. 0 and
					// -1080 on a 1080-pixel display, and fades in the radio group in its place.
					AnimationUtil.animX(layoutSpeedLimit, 300, 0, -width);
					if (_isChecked) {
						AnimationUtil.animFadeIn(layoutCheckBoxes, 300L);
					}

					break;

				case R.id.radioButton1:

					if (v instanceof RadioButton && _isChecked) {
						// The other buttons are unchecked by hand so one stays checked; then the
						// label shows the chosen value and the row slides back from -width to 0.
						radioButton2.setChecked(false);
						radioButton3.setChecked(false);
						textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_50);

						AnimationUtil.animFadeOut(layoutCheckBoxes, 300L);
						AnimationUtil.animX(layoutSpeedLimit, 300, -width, 0);

					}
					break;

				case R.id.radioButton2:

					if (v instanceof RadioButton && _isChecked) {
						radioButton1.setChecked(false);
						radioButton3.setChecked(false);
						textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_90);

						AnimationUtil.animFadeOut(layoutCheckBoxes, 300L);
						AnimationUtil.animX(layoutSpeedLimit, 300, -width, 0);

					}

					break;

				case R.id.radioButton3:

					if (v instanceof RadioButton && _isChecked) {
						radioButton1.setChecked(false);
						radioButton2.setChecked(false);
						textViewSpeedLimit.setText(R.string.SPEED_LIMIT_VALUE_130);

						AnimationUtil.animFadeOut(layoutCheckBoxes, 300L);
						AnimationUtil.animX(layoutSpeedLimit, 300, -width, 0);
					}
					break;

				default:
					break;
			}
		} else {
			radioBtnControl(false);
		}

	}

	private void updateStatus() {
		DialogFactory.showProgressDialog(SpeedLimitActivity.this);

		// sState and sValue only feed the log line; the request below derives the same values
		// again from the views.
		int sState = 0;
		int sValue = 0;

		if (switchState.isChecked()) {
			sState = 1;
		} else {
			sState = 0;
		}

		if (radioButton1.isChecked()) {
			sValue = 50;
		} else if (radioButton2.isChecked()) {
			sValue = 90;
		} else {
			// When neither 50 nor 90 is checked the value is 130, even if no radio button is
			// checked.
			sValue = 130;
		}

		Log.i("SpeedLimitActivity", "Request: URL API =>/REST/Api/functions/speedLimits EndpointSpeedLimi.class , Switch State= >" + sState+" RadioButton Cheked => "+sValue);

		// Sends status 1 or 0 with the limit for the voucher in Preferences; e.g. switch on with
		// the second radio button gives status 1 and value 90. On failure a DialogConfirmation is
		// built with the update failure text and an Ok button whose handleClick does nothing.
		RestManager.getInstance().getUnhandledService(EndpointSpeedlimit.class, "PUT", "/REST/Api/functions/speedLimits").update(new SpeedLimitRequest(new Voucher(Preferences.getVoucherId()), new SpeedLimit(
				(switchState.isChecked()) ? 1 : 0, (radioButton1.isChecked()) ? 50 : (radioButton2.isChecked()) ? 90 : 130)), new BaseRequestCallback<SpeedLimitResponse>() {

			@Override
			public void success(SpeedLimitResponse speedLimitResponse, Response response) {
				// Success only closes the progress dialog; the screen already shows the sent
				// values.
				super.success(speedLimitResponse, response);
				DialogFactory.dismissProgressDialog();
			}

			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
				Log.i("Errore ", "Errore SpeedLimit =>"+error.getBody());
				DialogFactory.dismissProgressDialog();

				new DialogConfirmation(SpeedLimitActivity.this, SpeedLimitActivity.this.getResources().getString(R.string.APP_NAME), SpeedLimitActivity.this.getResources().getString(R.string.SPEED_LIMIT_UPDATE_FAILURE), "Ok", null, null,
						DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {

					@Override
					public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
					}
				};
			}
		});
	}

	/**
	 * This screen reports no side menu entry for either variant.
	 */
	@Override
	public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
		return null;
	}

	@Override
	public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
		return null;
	}

}
