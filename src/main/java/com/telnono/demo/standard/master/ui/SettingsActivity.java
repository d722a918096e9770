/*
 * Shows the settings screen with three text entries, promotion, privacy and terms, each opening an
 * about page. onCreate calls initViews after setContentView, and initViews gives the entries their
 * typeface, animators and click handling. Clicks reach onClick, which starts the matching activity
 * with a slide transition. For the side menu the screen reports the TERMS entry in both menu
 * variants.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.DateUtil;

public class SettingsActivity extends BaseActivity implements OnCheckChoosenSideMenuItem {

	private TextView promotionTextView;
	private TextView privacyTextView;
	private TextView termsTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		DateUtil.addActivity(this);
		initViews();
	}

	@Override
	protected ActivityHeader initViews() {
		promotionTextView = (TextView) findViewById(R.id.textViewSettingsPromotion);
		privacyTextView = (TextView) findViewById(R.id.textViewSettingsPrivacy);
		termsTextView = (TextView) findViewById(R.id.textViewSettingsTerms);
		
		// Only the tracklink build flavor switches the three entries to the HandelGoth typeface;
		// other flavors keep the layout's font.
		if (BuildConfig.FLAVOR.equals("tracklink")) {
			promotionTextView.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
			privacyTextView.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
			termsTextView.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
		}
		
		InteractionUtil.getInstance().setupAnimators(promotionTextView,privacyTextView,termsTextView);
		// Taps on the three entries are handled in onClick below, which switches on their ids.
		InteractionUtil.getInstance().setupListener(this,promotionTextView,privacyTextView,termsTextView);
		
		// No right header text is given, which matches the empty onRightOptionMenuClick.
		ActivityHeader actionBarLayout = new ActivityHeader(false, getResources().getString(R.string.SETTINGS_TITLE), "", "");

		return actionBarLayout; 
	}

	@Override
	protected void onRightOptionMenuClick() {
		
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees the click first; any id not listed here is ignored.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.textViewSettingsPromotion:
				Intent promotion = new Intent(SettingsActivity.this, AboutPromotionActivity.class);
				startActivity(promotion);
				// Each about page slides in from the right while this screen slides out to the
				// left.
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				break;
				
			case R.id.textViewSettingsPrivacy:
				Intent privacy = new Intent(SettingsActivity.this, AboutPrivacyActivity.class);
				startActivity(privacy);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				break;
				
			case R.id.textViewSettingsTerms:
				Intent terms = new Intent(SettingsActivity.this, AboutTermsActivity.class);
				startActivity(terms);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				break;

			default:
				break;
		}
	}

	

	

	/**
	 * Settings is marked as the TERMS entry in both side menu variants.
	 */
	@Override
	public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
		return SideMenuViewModelPacificoImp.TERMS;
	}

	@Override
	public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
		return SideMenuViewModelTracklinkImp.TERMS;
	}

}
