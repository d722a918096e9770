/*
 * Shows the signed-in user's account screen: name, the chosen vehicle's plate and brand/model, a
 * day count worked out from cached statistics, and entries that lead to vehicle selection,
 * password recovery, password change and language choice. onCreate sets the layout and then calls
 * initData, which reads view fields that only initViews assigns, so initViews must have run by
 * then. Without a stored token the screen opens the splash screen and finishes. Taps reach
 * onClick, which picks the next screen by view id.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

/**
 * Implements the side-menu interface through the two getters at the end, which both report
 * PROFILE.
 */
public class ProfileActivity extends BaseActivity implements OnCheckChoosenSideMenuItem {

    /******************
     * VARIABLES
     ***********************/
    private List<View> containers;
    private int        repeat;


    /******************
     * CLASS METHODS
     ***********************/
    /**
     * Tracking Activity creation
     * Set the content view with the correct layout
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initData writes into the views it holds.
        setContentView(R.layout.activity_my_account);

        DateUtil.addActivity(this);


        initData();
    }

    @Override
    protected ActivityHeader initViews() {
        scrollChild = (ViewGroup) findViewById(R.id.layoutAccountScrollChild);
        // scrollChild has to be assigned before this call, because getContainers walks its
        // children.
        getContainers();

        tvNameTitle = (TextView) findViewById(R.id.textViewAccountNameTitle);
        tvVehicleTitle = (TextView) findViewById(R.id.textViewAccountVehicleTitle);
        tvPeriodTitle = (TextView) findViewById(R.id.textViewAccountPeriodTitle);
        plateTitle = (TextView) findViewById(R.id.plateTitle);
        changeLanguageTitle = (TextView) findViewById(R.id.textViewAccountSetLanguageTitle);

        tvName = (TextView) findViewById(R.id.textViewAccountName);
        tvVehicle = (TextView) findViewById(R.id.textViewAccountVehicle);
        tvPlate = (TextView) findViewById(R.id.textViewAccountPlate);
        tvSinceActivation = (TextView) findViewById(R.id.textViewPeriodSinceActivation);
        tvRetrievePass = (TextView) findViewById(R.id.textViewAccountRetrievePassword);
        tvChangePass = (TextView) findViewById(R.id.textViewAccountChangePassword);
        changeLanguage = (RelativeLayout) findViewById(R.id.layoutAccountSetLanguage);
        // Clicks go to this activity's onClick, which opens the language choice.
        changeLanguage.setOnClickListener(this);
        activeLanguage = (TextView) findViewById(R.id.textViewAccountSetLanguage);
        // The label shows the name of the language stored in Preferences, not the device locale.
        activeLanguage.setText(Preferences.getSelectedLanguage().getLanguageName());


        InteractionUtil.getInstance().setupListener(this, tvChangePass, tvRetrievePass);
        InteractionUtil.getInstance().setViewsEnabled(true, tvName);

        // Only the tracklink flavor swaps every title and value to the HandelGoth typeface; other
        // flavors keep the fonts from the layout.
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            tvNameTitle.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            tvVehicleTitle.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            tvRetrievePass.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            tvChangePass.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            plateTitle.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            changeLanguageTitle.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            tvPeriodTitle.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));

            tvName.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            tvVehicle.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            tvSinceActivation.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            tvPlate.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            activeLanguage.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
        }

        // The header carries the account title string; its other two strings are empty.
        return new ActivityHeader(false, getResources().getString(R.string.ACCOUNT_TITLE), "", "");
    }

    /**
     * The right header option has no action on this screen.
     */
    @Override
    protected void onRightOptionMenuClick() {

    }

    /**
     * Rebuilds the list on each call and keeps only direct RelativeLayout children of scrollChild;
     * deeper or other view types are skipped.
     */
    private void getContainers() {
        containers = new ArrayList<>();
        for (int i = 0; i != scrollChild.getChildCount(); ++i) {
            View child = scrollChild.getChildAt(i);
            if (child instanceof RelativeLayout) {
                containers.add(child);
            }
        }
    }

    private void initData() {
        // A null token means no session, so the else branch sends the user back to the splash
        // screen.
        if (Preferences.getToken() != null) {
            Vouchers vouchers = Preferences.getVouchersResponse();
            Voucher vou = null;
            // Linear search for the stored voucher id; the first match wins, and with no match vou
            // stays null and the toast branch runs.
            for (int i = 0; i != vouchers.vouchers.length; ++i) {
                if (vouchers.vouchers[i].voucherId.equals(Preferences.getVoucherId())) {
                    vou = vouchers.vouchers[i];
                    break;
                }
            }

            Preferences.getLoginResponse();

            // Choosing another vehicle only makes sense with more than one voucher; otherwise the
            // drawables are cleared and the right padding is set to 16 dp in pixels.
            if (vouchers.vouchers.length > 1) {
                tvVehicle.setOnClickListener(this);
                InteractionUtil.getInstance().setupAnimator(tvVehicle);
            }
            else{
                tvVehicle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvVehicle.setPadding(tvVehicle.getPaddingLeft(), tvVehicle.getPaddingTop(), (int)ConversionUtil.convertDpToPixel(16,this), tvVehicle.getPaddingBottom());
            }

            // The name text is only replaced when a real user name is stored, so the layout text
            // stays otherwise.
            if (Preferences.getRealUserName() != null) {
                tvName.setText(Preferences.getRealUserName());
            }

            if (vou != null) {
                if (vou.vehiclePlate != null) {
                    tvPlate.setText(vou.vehiclePlate);
                }

                StatisticsApiResponse rsp = CachedConstants.getInstance().getStatisticsApiResponse();
                // Only the first statistics entry is used; its from and to values are read as
                // epoch milliseconds in UTC.
                DateTime startGlobalTime = new DateTime(Long.valueOf(rsp.statistics[0].fromDate), DateTimeZone.UTC);// Use utc timezone
                DateTime endGlobalTime = new DateTime(Long.valueOf(rsp.statistics[0].toDate), DateTimeZone.UTC);// Use utc timezone
                // Both ends are moved to the start of their day, but seconds and millis are kept,
                // and the end gets one extra minute so seconds can't drop a whole day. Example:
                // start 18:30:45 on day D becomes D 00:00:45, end 09:10:20 on day D+3 becomes D+3
                // 00:01:20, and daysBetween gives 3; the same day gives 0.
                int total=Days.daysBetween(startGlobalTime.withHourOfDay(0).withMinuteOfHour(0), endGlobalTime.withHourOfDay(0).withMinuteOfHour(1)).getDays();

                tvSinceActivation.setText(String.valueOf(total) + " " + getResources().getString(R.string.ACCOUNT_LABEL_DAYS));
                // With both values, each is fully capitalized and joined with a space, so "FORD"
                // and "fiesta" give "Ford Fiesta". Otherwise a non-empty model alone is shown,
                // else "n/a"; a brand alone is never shown.
                if (vou.vehicleBrand != null && vou.vehicleModel != null) {
                    String brandModel = "";
                    brandModel += WordUtils.capitalizeFully(vou.vehicleBrand);
                    brandModel += " ";
                    brandModel += WordUtils.capitalizeFully(vou.vehicleModel);

                    tvVehicle.setText(brandModel);
                } else {
                    tvVehicle.setText(!TextUtils.isEmpty(vou.vehicleModel) ? vou.vehicleModel : "n/a");
                }
            }
            else {
                Toast.makeText(this, "No voucher!", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Finishing this activity takes it off the back stack, so Back does not return to an
            // empty profile.
            Intent i = new Intent(this, SplashActivity.class);
            startActivity(i);
            this.finish();
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id switch opens the matching screen.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.textViewAccountVehicle:
                intent = new Intent(this, SelectVehicleActivity.class);
                // These extras tell SelectVehicleActivity that it was opened from this profile
                // screen.
                intent.putExtra("key_bundled_vehicle_control", true);
                intent.putExtra("FROM", "PROFILE");

                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.textViewAccountRetrievePassword:
                intent = new Intent(this, RecoverPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.textViewAccountChangePassword:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.layoutAccountSetLanguage:
                // Unlike the other entries, the language screen opens without the slide
                // transition.
                startActivity(new Intent(this, ChangeLanguageActivity.class));
                break;
        }
    }

    /**
     * View references filled in initViews and later read by initData and the click handling.
     */
    protected ViewGroup     scrollChild;
    protected TextView      tvNameTitle;
    protected TextView      tvVehicleTitle;
    protected TextView      tvPeriodTitle;
    protected TextView      tvName;
    protected TextView      tvVehicle;
    protected TextView      tvSinceActivation;
    protected TextView      tvPlate;
    protected TextView      plateTitle;
    protected TextView      tvRetrievePass;
    protected TextView      tvChangePass;
    protected TextView       changeLanguageTitle;
    protected RelativeLayout changeLanguage;
    private TextView activeLanguage;


    /**
     * Marks this screen as PROFILE in the Pacifico side menu.
     */
    public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
        return SideMenuViewModelPacificoImp.PROFILE;
    }

    /**
     * Marks this screen as PROFILE in the Tracklink side menu.
     */
    public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType(){
        return SideMenuViewModelTracklinkImp.PROFILE;
    }
}
