/*
 * Provides the shared frame for the app's navigation screens: a header bar with title, subtitle
 * and buttons, a sliding side menu behind the content, and the navigation that runs when a menu
 * item is chosen. Subclasses call super.onCreate, then setContentView. That call wraps their
 * layout in the base layout, reads their header data from initViews and configures the header and
 * side menu from it. A menu tap records the chosen item in a pending field, and onClosed consumes
 * it once the menu has closed, starting the matching activity. The build flavor decides whether
 * the Tracklink or the Pacifico set of menu fields and enum items is used.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.DashboardActivity;
import com.telnono.demo.standard.master.ui.ImproveActivity;
import com.telnono.demo.standard.master.ui.MyTripsMaster;
import com.telnono.demo.standard.master.ui.ProfileActivity;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.ui.SettingsActivity;
import com.telnono.demo.standard.master.ui.SupportActivity;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BasePresenter;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseScreenView;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseViewModel;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnSideMenuItemClick;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashActivity;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

/**
 * Base class of all main activities of each navigation screen
 */
public abstract class BaseActivity extends SlidingActivity implements BaseScreenView, View.OnClickListener, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenedListener, OnSideMenuItemClick {
    /**
     * Tag used for every log line written by this class.
     */
    public final static String TAG_TITLE = BaseActivity.class.getSimpleName();
    public static final String KEY_ERROR_INTENT_FILTER = "key_av_smart_intent_filter_err";
    public static final String KEY_ERROR_MESSAGE = "key_error_message";
    /**
     * The most recently resumed activity, set in onResume and onActivityResult. It is null until
     * the first one resumes.
     */
    private static BaseActivity instance = null;
    /**
     * the presenter for base functionality
     */
    protected BasePresenter basePresenter;
    /**
     * the right option menu item of the header
     */
    private TextView rightOptionMenu;
    private TextView title, subtitle;
    protected ImageButton menu, back, info;
    private SlidingMenu slidingMenu;
    private int theme;
    private RelativeLayout headerContainer;
    private FrameLayout contentView;
    private ActivityHeader activityHeader;
    /**
     * The side-menu item that belongs to the current screen. It is read from the subclass in
     * initBaseViews, and onClosed compares pending choices against it.
     */
    private SideMenuViewModelPacificoImp selectedSideMenuItemPacifico;
    /**
     * The item the user last tapped in the side menu and not yet acted on. onClosed sets it back
     * to null before navigating.
     */
    private SideMenuViewModelPacificoImp newSelectedSideMenuItemPacifico;
    private SideMenuViewModelTracklinkImp selectedSideMenuItemTracklink;
    private SideMenuViewModelTracklinkImp newSelectedSideMenuItemTracklink;
    /**
     * Height in pixels of the on-screen navigation bar, or 0 on devices with a hardware menu key.
     * Subclasses read it through getNavigationMenuHeight.
     */
    private int navigationMenuHeight;
    private View headerBorder;
    RecyclerView sideMenuRecyclerView;
    /**
     * Request code for the Wi-Fi settings screen started by checkNetwork. onActivityResult matches
     * it to recreate the activity.
     */
    public static final int CODE_NETWORK_SETTINGS = 0x93;//147

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The behind view must exist before setContentView runs, because initBaseViews looks up
        // the side menu's RecyclerView, which comes from this layout.
        setBehindContentView(R.layout.layout_side_menu);

        // The presenter is created here because setContentView calls initBaseViews, which calls
        // basePresenter.loadUserAndVouchers. A subclass that calls setContentView before
        // super.onCreate would hit a null presenter.
        basePresenter = new BasePresenterImp();
        basePresenter.attachView(this); // keep a reference to the view in the presenter
        basePresenter.loadLanguage(); // load the saved language

        boolean hasPermanentMenuKey =
                ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
        if(hasPermanentMenuKey) {
            navigationMenuHeight = 0;
        } else {
            Resources resources = getApplicationContext().getResources();
            // The pixel size of the platform's navigation_bar_height dimension is looked up by
            // name in the android package. It is only needed when the device has no permanent menu
            // key.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationMenuHeight = resources.getDimensionPixelSize(resourceId);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resumed screen replaces the static reference, so getInstance follows whichever
        // BaseActivity came to the foreground last.
        instance = this;
    }

    protected int getNavigationMenuHeight() {
        return navigationMenuHeight;
    }

    /**
     * Returns the activity last stored by onResume or onActivityResult, or null if none has
     * resumed yet.
     */
    public static BaseActivity getInstance() {
        return instance;
    }

    @Override
    public void setContentView(int layoutResID) {

        // The layout id passed in is not set directly. The base layout, with header and container,
        // becomes the content, and the subclass layout is inflated into it below.
        super.setContentView(R.layout.activity_base);

        // Base views are looked up before the subclass layout is added. This also reads the
        // screen's menu item and configures the side menu.
        initBaseViews();

        contentView = (FrameLayout) findViewById(R.id.layoutBaseContainer);

        // Inflating with the container as parent but attachToRoot false applies the container's
        // layout params, and the view is then added by hand.
        View contentViewInflated = LayoutInflater.from(this).inflate(layoutResID, contentView, false);
        contentView.addView(contentViewInflated);

        // The subclass initializes its own views only after its layout is in the hierarchy, and
        // returns the header data that setupHeader needs.
        activityHeader = initViews();

        setupHeader();
    }

    private void setupHeader() {

        // Full-screen touch mode is set first and applies to every screen. The branches below then
        // disable sliding for screens without a header and for sub-views.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // A null header hides the whole header bar, and the side menu can no longer be dragged
        // open.
        if (activityHeader == null) {
            if (headerContainer != null) {
                headerContainer.setVisibility(View.GONE);
            }
            slidingMenu.setSlidingEnabled(false);

        } else {

            // A sub-view shows the back button in place of the menu button and disables menu
            // sliding. Otherwise the visibility of both buttons comes from the layout.
            if (activityHeader.isSubView) {
                back.setVisibility(View.VISIBLE);
                slidingMenu.setSlidingEnabled(false);
                menu.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(activityHeader.title)) {
                title.setText(activityHeader.title);

            } else {
                title.setText("");

            }

            // An empty or null subtitle both clears the text and hides the view, so the title can
            // use the freed space.
            if (!TextUtils.isEmpty(activityHeader.subtitle)) {
                subtitle.setText(activityHeader.subtitle);
                subtitle.setVisibility(View.VISIBLE);
            } else {
                subtitle.setText("");
                subtitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(activityHeader.rightOptionMenu)) {
                rightOptionMenu.setText(activityHeader.rightOptionMenu);
            } else {
                rightOptionMenu.setText("");
            }
        }

    }

    private void initBaseViews() {
        sideMenuRecyclerView = (RecyclerView) findViewById(R.id.side_menu_recycler_view);
        headerContainer = (RelativeLayout) findViewById(R.id.layoutBaseHeader);

        slidingMenu = getSlidingMenu();

        title = (TextView) findViewById(R.id.textViewHeaderTitle);
        subtitle = (TextView) findViewById(R.id.textViewHeaderSubtitle);
        menu = (ImageButton) findViewById(R.id.imageButtonHeaderMenu);
        rightOptionMenu = (TextView) findViewById(R.id.textViewHeaderRightOption);
        back = (ImageButton) findViewById(R.id.imageButtonHeaderBack);
        info = (ImageButton) findViewById(R.id.imageButtonHeaderInfo);

        // SDK type of this build compared with the Tracklink one
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            title.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            subtitle.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
            headerContainer.setBackgroundResource(R.drawable.nav_bar_tracklink);
            rightOptionMenu.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
        }

        // The same four header views get press animations and click listeners. Passing this routes
        // their clicks to onClick.
        InteractionUtil.getInstance()
                .setupAnimators(menu, rightOptionMenu, back, info);
        InteractionUtil.getInstance()
                .setupListener(this, menu, rightOptionMenu, back, info);

        // The activity is cast to OnCheckChoosenSideMenuItem. If a screen does not implement it,
        // the ClassCastException is logged and the selected item stays null. No menu row is then
        // marked, and any item chosen later starts navigation.
        try {
            if (BuildConfig.FLAVOR.equals("tracklink")) {
                selectedSideMenuItemTracklink =
                        ((OnCheckChoosenSideMenuItem) this).getThisScreenSideMenuTracklinkItemType();
            } else {
                selectedSideMenuItemPacifico =
                        ((OnCheckChoosenSideMenuItem) this).getThisScreenSideMenuPacificoItemType();
            }
        } catch (Exception ex) {
            Log.e(TAG_TITLE, ex.getMessage());
        }

        // This runs after the selected item is read, because configureSlidingMenu passes that item
        // to the adapter to mark the current screen.
        configureSlidingMenu();

        // This relies on basePresenter having been created in onCreate.
        basePresenter.loadUserAndVouchers();
    }

    private void configureSlidingMenu() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // This horizontal offset is how far the menu list sits off to the left when the menu is
        // fully closed.
        final float offset = ConversionUtil.convertDpToPixel(96, this);
        // The menu panel covers 80 percent of the screen width. On a 1080-pixel-wide display that
        // is 864 pixels, after the int cast.
        slidingMenu.setBehindWidth((int) (size.x * 0.8));

        sideMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        SideMenuAdapter sideMenuAdapter = new SideMenuAdapter(this);
        sideMenuRecyclerView.setAdapter(sideMenuAdapter);

        if (BuildConfig.FLAVOR.equals("tracklink")) {

            if (selectedSideMenuItemTracklink != null) {
                sideMenuAdapter
                        .setSideTracklinkMenuItemCheckedType(selectedSideMenuItemTracklink);
            }

        } else {

            // The current screen's own item is marked in the adapter only when the screen declared
            // one.
            if (selectedSideMenuItemPacifico != null) {
                sideMenuAdapter
                        .setSidePacificoMenuItemCheckedType(selectedSideMenuItemPacifico);
            }
        }

        // The pivot at the right edge and vertical middle makes the list scale toward the content
        // side rather than toward its top-left corner.
        sideMenuRecyclerView.setPivotX(size.x);
        slidingMenu.setFadeEnabled(false);
        sideMenuRecyclerView.setPivotY(size.y / 2);

        slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            public void transformCanvas(Canvas canvas,
                                        float percentOpen) {
                // Scale runs from 0.8 when closed to 1.0 when open, and alpha runs from 0 to 1.
                // The list slides from minus offset to 0. With an offset of 288 px at half open,
                // percentOpen 0.5 gives scale 0.9, x of minus 144 and alpha 0.5.
                float scale = percentOpen * 0.2F + 0.8F;
                sideMenuRecyclerView.setScaleX(scale);
                sideMenuRecyclerView.setScaleY(scale);
                sideMenuRecyclerView.setX(offset * (percentOpen - 1));
                sideMenuRecyclerView.setAlpha(percentOpen);

            }
        });

        // Navigation waits for the close callback, so a new screen starts only after the menu has
        // finished closing.
        slidingMenu.setOnClosedListener(this);
        slidingMenu.setOnOpenedListener(this);
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {

        // FLAVOR is "pacifico" in this build, so only the Pacifico branch runs, here and in every
        // such test in this class.
        if (BuildConfig.FLAVOR.equals("tracklink")) {

            // The Tracklink branch follows the same rules as the Pacifico branch below, plus an
            // IMPROVE case that the Pacifico branch does not handle.
            if ((newSelectedSideMenuItemTracklink != null)) {

                if (newSelectedSideMenuItemTracklink != selectedSideMenuItemTracklink) {

                    SideMenuViewModelTracklinkImp chosen = newSelectedSideMenuItemTracklink;
                    // The pending choice is cleared before starting an activity, so a repeated
                    // close does not launch the same screen twice.
                    newSelectedSideMenuItemTracklink = null;

                    switch (chosen) {

                        case MY_TRIPS:
                            Intent trips = new Intent(this, MyTripsMaster.class);
                            startActivity(trips);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            break;
                        case DASHBOARD :
                            Intent intentDashboard = new Intent(this, DashboardActivity.class);
                            // DASHBOARD, LOG_OUT and IMPROVE start a fresh task, clearing the back
                            // stack. The other items push their screen on top of the current one.
                            intentDashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentDashboard);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            break;
                        case TERMS:
                            Intent settings = new Intent(this, SettingsActivity.class);
                            startActivity(settings);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            break;
                        case LOG_OUT: // Logout
                            // Preferences and the cached constants are cleared before the splash
                            // screen starts, so it begins with no stored session data. This
                            // activity is then finished.
                            Preferences.clearPrefs();
                            CachedConstants.getInstance().clear();
                            Intent intentSplash = new Intent(this, SplashActivity.class);
                            intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentSplash);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            this.finish();
                            break;
                        case SUPPORT:
                            Intent intentSupport = new Intent(this, SupportActivity.class);
                            startActivity(intentSupport);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            break;
                        case IMPROVE:
                            Intent intentImprove = new Intent(this, ImproveActivity.class);
                            intentImprove.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentImprove);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            break;
                        case PROFILE:
                            Intent intentProfile = new Intent(this, ProfileActivity.class);
                            startActivity(intentProfile);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            break;
                        default:
                            break;

                    }
                }
            }

        } else {
            // Navigation happens only when the picked item differs from the one already marked for
            // this screen, so tapping the current screen's item just closes the menu. The choice is
            // taken once, so a later close without a new choice starts nothing, while the same item
            // picked again after coming back starts its screen again.
            if ((newSelectedSideMenuItemPacifico != null)) {

                if (newSelectedSideMenuItemPacifico != selectedSideMenuItemPacifico) {

                    SideMenuViewModelPacificoImp chosen = newSelectedSideMenuItemPacifico;
                    newSelectedSideMenuItemPacifico = null;

                    switch (chosen) {

                        case MY_TRIPS:
                            Intent trips = new Intent(this, MyTripsMaster.class);
                            startActivity(trips);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            break;
                        case DASHBOARD :
                            Intent intentDashboard = new Intent(this, DashboardActivity.class);
                            // As in the Tracklink branch, the dashboard replaces the whole task
                            // rather than stacking on the current screen.
                            intentDashboard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentDashboard);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            break;
                        case TERMS:
                            Intent settings = new Intent(this, SettingsActivity.class);
                            startActivity(settings);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            break;
                        case LOG_OUT: // Logout
                            // Logging out wipes stored preferences and the cached constants, then
                            // restarts from the splash screen in a new task.
                            Preferences.clearPrefs();
                            CachedConstants.getInstance().clear();
                            Intent intentSplash = new Intent(this, SplashActivity.class);
                            intentSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentSplash);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            this.finish();
                            break;
                        case SUPPORT:
                            Intent intentSupport = new Intent(this, SupportActivity.class);
                            startActivity(intentSupport);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            break;
                        case PROFILE:
                            Intent intentProfile = new Intent(this, ProfileActivity.class);
                            startActivity(intentProfile);
                            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
                            break;
                        default:
                            break;

                    }
                }
            }
        }
    }

    /**
     * update the title in the header
     */
    protected void updateTitle(String title) {
        // This requires initViews to have returned a non-null header. The stored value is kept in
        // step with what is shown.
        activityHeader.title = title;
        this.title.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * update the subtitle in the header
     */
    protected void updateSubtitle(String subtitle) {
        // An empty or null subtitle is stored but leaves the displayed text and visibility as they
        // were. Only a non-empty value is shown and made visible.
        this.activityHeader.subtitle = subtitle;
        if (!TextUtils.isEmpty(subtitle)) {
            this.subtitle.setText(subtitle);
            this.subtitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update the right option menu of the header
     */
    protected void updateRightMenu(String menuTitle) {
        // The stored header value and the displayed text change together. A null title is shown as
        // empty text.
        activityHeader.rightOptionMenu = menuTitle;
        rightOptionMenu.setText(TextUtils.isEmpty(menuTitle) ? "" : menuTitle);
    }

    /**
     * Header border visibility hook; currently does nothing
     *
     * @param isVisible flag to set the border visible
     */
    public void setHeaderBorderVisibility(boolean isVisible) {
    }


    /**
     * Update the top right button of the specific activity
     *
     * @param isVisible visibility of the button
     */

    public void setInfoButtonVisibility(boolean isVisible) {
        if (isVisible) {
            info.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.GONE);
        }
    }

    /**
     * Set the color of the background header
     *
     * @param color color of the header
     */
    public void setHeaderBackgroundColor(int color) {
        headerContainer.setBackgroundColor(color);
    }

    /**
     * Set the header color text
     *
     * @param color Color of the header text
     */
    public void setHeaderTextColor(int color) {
        title.setTextColor(color);
        // The subtitle always gets the fixed pacifico_subtitle color, whatever color is passed in.
        // Only the title and right option use the argument.
        subtitle.setTextColor(getResources().getColor(R.color.pacifico_subtitle));
        rightOptionMenu.setTextColor(color);
    }

    /**
     * Setup the back icon to set as a header menu
     *
     * @param resourceIdIcon icon resource id
     */
    public void setBackIcon(int resourceIdIcon) {
        back.setImageResource(resourceIdIcon);
    }

    /**
     * Setup the menu icon to set as a header menu
     *
     * @param resourceIdIcon icon resource id
     */
    public void setMenuIcon(int resourceIdIcon) {
        menu.setImageResource(resourceIdIcon);
    }

    /**
     * Setup the info button icon as a header menu
     *
     * @param resourceIdIcon resource id icon
     */
    public void setInfoIcon(int resourceIdIcon) {
        info.setImageResource(resourceIdIcon);
    }

    @Override
    public void onSideMenuPacificoItemClicked(SideMenuViewModelPacificoImp sideMenuViewModelPacificoImp) {
        Log.i(TAG_TITLE, "Item menu clicked position " + sideMenuViewModelPacificoImp.ordinal());
        // The choice is only recorded here. If the menu is open, toggle closes it and the close
        // listener runs onClosed. Otherwise onClosed is called directly so the choice still takes
        // effect.
        newSelectedSideMenuItemPacifico = sideMenuViewModelPacificoImp;

        if (getSlidingMenu().isMenuShowing()) {
            toggle();
        } else {
            onClosed();
        }
    }

    @Override
    public void onSideMenuPacificoHeaderItemClicked(int viewId) {
        Log.i(TAG_TITLE, "onSideMenuHeaderItemClicked " + viewId);

        // The vehicle-name header row is the only view id handled. Any other id just closes the
        // menu.
        switch (viewId) {

            case R.id.textViewSideMenuVehicleName:
                Intent intentSelectVehicle = new Intent(this, SelectVehicleActivity.class);
                intentSelectVehicle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The extra with the value BASE tells SelectVehicleActivity where it was opened
                // from. This activity is finished, so going back does not return to it.
                intentSelectVehicle.putExtra("FROM", "BASE");
                startActivity(intentSelectVehicle);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                this.finish();
                break;
        }

        if (getSlidingMenu().isMenuShowing()) {
            toggle();
        } else {
            onClosed();
        }
    }

    @Override
    public void onSideMenuTracklinkItemClicked(SideMenuViewModelTracklinkImp sideMenuViewModelTracklinkImp) {
        Log.i(TAG_TITLE, "Item menu clicked position " + sideMenuViewModelTracklinkImp.ordinal());
        // The Tracklink choice is recorded and closes the menu the same way as the Pacifico
        // handler above.
        newSelectedSideMenuItemTracklink = sideMenuViewModelTracklinkImp;

        if (getSlidingMenu().isMenuShowing()) {
            toggle();
        } else {
            onClosed();
        }
    }

    @Override
    public void onSideMenuTracklinkHeaderItemClicked(int viewId) {
        Log.i(TAG_TITLE, "onSideMenuHeaderItemClicked " + viewId);

        switch (viewId) {

            case R.id.textViewSideMenuVehicleName:
                Intent intentSelectVehicle = new Intent(this, SelectVehicleActivity.class);
                intentSelectVehicle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentSelectVehicle.putExtra("FROM", "BASE");
                startActivity(intentSelectVehicle);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                this.finish();
                break;
        }

        if (getSlidingMenu().isMenuShowing()) {
            toggle();
        } else {
            onClosed();
        }
    }

    @Override
    public void onClick(View v) {
        // The info button and the right option text both go to the subclass hook
        // onRightOptionMenuClick. The back button goes through onBackPressed.
        switch (v.getId()) {
            case R.id.imageButtonHeaderInfo:
                onRightOptionMenuClick();
                break;
            case R.id.textViewHeaderRightOption:
                onRightOptionMenuClick();
                break;
            case R.id.imageButtonHeaderBack:
                onBackPressed();
                break;
            case R.id.imageButtonHeaderMenu:
                toggle();
                // The menu button returns right after toggling, so the close logic below does not
                // undo the toggle it just made.
                return;
            default:
        }

        // After any other header action the menu is closed if open. If it is not open, onClosed
        // runs at once, which acts only when a menu choice is pending.
        if (getSlidingMenu().isMenuShowing()) {
            toggle();
        } else {
            onClosed();
        }
    }

    @Override
    public void onBackPressed() {
        // Screens without a header, sub-views and the dashboard use normal back navigation. Any
        // other top-level screen goes back to the dashboard in a fresh task instead of leaving the
        // app.
        if (activityHeader == null || activityHeader.isSubView || this instanceof DashboardActivity) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        } else {
            Intent homeMenuScreen = new Intent(this, DashboardActivity.class);
            homeMenuScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(homeMenuScreen);
            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);

        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errorMessage) {

    }

    public void checkNetwork() {
        Intent intentWireless = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // The Wi-Fi settings screen is started for a result so that onActivityResult can tell when
        // the user returns.
        startActivityForResult(intentWireless, CODE_NETWORK_SETTINGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The static reference is refreshed here as well. On return from network settings, the
        // activity is recreated so its screen reloads under the new connection state.
        instance = this;
        if (requestCode == CODE_NETWORK_SETTINGS) {
            recreate();
        }
    }

    /**
     * Container for the activity header data
     */
    public static class ActivityHeader {

        /**
         * These fields are package-visible and mutable. The update methods and setIsSubView change
         * them after setupHeader has already read them.
         */
        boolean isSubView = false;
        String title, subtitle, rightOptionMenu;

        public ActivityHeader(boolean isSubView, String title, String subtitle, String rightOptionMenu) {
            this.isSubView = isSubView;
            this.title = title;
            this.subtitle = subtitle;
            this.rightOptionMenu = rightOptionMenu;
        }
    }

    /**
     * initialize the views of each specific activity
     *
     * @return the header data
     */
    protected abstract ActivityHeader initViews();

    /**
     * Called by onClick when the header's info button or right option text is tapped.
     */
    protected abstract void onRightOptionMenuClick();

    protected void setIsSubView(boolean flag) {
        // This only changes the stored flag. Header buttons and sliding, set once by setupHeader,
        // are not redone, so the new value is seen only by a later onBackPressed.
        activityHeader.isSubView = flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 11:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
        }
    }

    @Override
    public void populateData(BaseViewModel baseViewModel) {

        // The side menu shows the full name when both first and last name are present. Otherwise
        // it falls back to userName, which is shown only when non-empty. A null user leaves the
        // username untouched.
        if(baseViewModel.getUser() != null) {

            if(baseViewModel.getUser().userFirstName != null && baseViewModel.getUser().userLastName != null) {
                try {
                    String userNameValue = "";

                    // Each part is fully capitalized, so "jOHN" and "smith" become "John Smith".
                    // That value also goes into Preferences as the real user name.
                    userNameValue += WordUtils.capitalizeFully(baseViewModel.getUser().userFirstName);
                    userNameValue += " ";
                    userNameValue += WordUtils.capitalizeFully(baseViewModel.getUser().userLastName);

                    ((SideMenuAdapter) sideMenuRecyclerView.getAdapter()).setUsername(userNameValue);

                    Preferences.setRealUserName(userNameValue);

                } catch (NullPointerException ex) {

                    // If building or setting the full name throws NullPointerException, the plain
                    // userName is used instead when it is non-empty.
                    if (!TextUtils.isEmpty(baseViewModel.getUser().userName)) {
                        ((SideMenuAdapter) sideMenuRecyclerView.getAdapter())
                                .setUsername(WordUtils.capitalizeFully(baseViewModel
                                        .getUser().userName));
                    }

                    ex.printStackTrace();
                }

            } else {
                if (!TextUtils.isEmpty(baseViewModel.getUser().userName)) {
                    ((SideMenuAdapter) sideMenuRecyclerView.getAdapter())
                            .setUsername(WordUtils.capitalizeFully(baseViewModel
                                    .getUser().userName));
                }
            }
        }

        if(baseViewModel.getVoucher() != null) {
            try {
                String vehicleNameValue = "";

                // A missing brand or model is left out of the vehicle name.
                vehicleNameValue += WordUtils.capitalizeFully(StringUtils.defaultString(baseViewModel.getVoucher().vehicleBrand));
                // With a null brand and the model "corolla", the string becomes " Corolla", and
                // trim turns it into "Corolla". With both missing the result is empty.
                vehicleNameValue += " ";
                vehicleNameValue += WordUtils.capitalizeFully(StringUtils.defaultString(baseViewModel.getVoucher().vehicleModel));

                ((SideMenuAdapter) sideMenuRecyclerView.getAdapter()).setVehicleName(vehicleNameValue.trim());

            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network it returns false.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager cm
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    protected void showConnectivityErrorMessage(String type) {
        // Only the type "no_internet_connection" produces a dialog, compared without regard to
        // case. Any other type does nothing. A null type throws.
        if (type.equalsIgnoreCase("no_internet_connection")) {
            new DialogConfirmation(this,
                    getResources().getString(R.string.APP_NAME),
                    getResources().getString(R.string.ERROR_NO_CONN),
                    null,
                    getResources().getString(R.string.CANCEL),
                    getResources().getString(R.string.SETTINGS_TITLE),
                    DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_YN) {
                @Override
                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                    // Only the left button opens network settings through checkNetwork. The other
                    // button leaves the dialog to close without further action.
                    if (buttonClicked == DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT) {
                        BaseActivity.this.checkNetwork();
                    }
                }
            };
        }
    }

}
