/*
 * Shows a wheel and a score for the global statistics trend, loaded once per activity while the
 * network is up. onStart registers a NetworkStateReceiver and onStop unregisters it; its callbacks
 * set networkAvailable and call loadData. loadData requests statistics only while dataLoaded is
 * false and an endpoint and network exist. A successful reply is cached, passed to initData and
 * sets dataLoaded. A failure, a missing endpoint or no network calls initData(null), which shows
 * the not-available state and lets a later network change retry. initData derives sign, colour and
 * wheel fill from the first entry's trend.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.custom.WheelView;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.TimerUtil;
import com.telnono.demo.standard.master.util.DateUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import org.joda.time.DateTime;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ImproveActivity extends BaseActivity implements OnCheckChoosenSideMenuItem,
        NetworkStateReceiver.NetworkStateReceiverListener{

    private WheelView circularProgress;
    private TextView tvProgress;
    private TextView tvProgressScore;
    private TextView tvSign;
    private NetworkStateReceiver networkStateReceiver;
    Context context = this;
    /**
     * Set only by the receiver callbacks, and loadData sends no request while it is false.
     */
    private boolean networkAvailable = false;
    /**
     * Becomes true only after a successful reply; while it is true loadData returns at once, so
     * later connectivity changes do not fetch again.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve);
        DateUtil.addActivity(this);
    }

    private void loadData(){
        if (!dataLoaded) {
            EndpointStatistics endpoint = RestManager.getInstance().getErrorHandledService(
                    EndpointStatistics.class, "GET", "/REST/Api/resources/statistics");

            // When getErrorHandledService gives null or the network is down, no request is made
            // and the not-available state is shown instead.
            if (endpoint != null && networkAvailable) {

                // Requests the global statistics for the stored voucher id and leaves the four
                // remaining arguments null.
                endpoint.getStatistics("global", Preferences.getVoucherId(), null, null, null, null,
                        new HTTPCallback<StatisticsApiResponse>() {

                            @Override
                            public void success(StatisticsApiResponse statisticsApiResponse, Response response) {
                                super.success(statisticsApiResponse, response);
                                // The progress dialog is dismissed on success and on failure
                                // alike.
                                DialogFactory.dismissProgressDialog();
                                // The response is cached before initData reads it.
                                CachedConstants.getInstance().setStatisticsApiResponse(statisticsApiResponse);
                                initData(statisticsApiResponse);
                                dataLoaded = true;
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                DialogFactory.dismissProgressDialog();
                                initData(null);
                                // Stays false so that the next connectivity callback tries the
                                // request again.
                                dataLoaded = false;
                            }
                        });
            }
            else {
                initData(null);
                dataLoaded = false;
            }
        }
    }

    @Override
    protected ActivityHeader initViews() {
        circularProgress = (WheelView)findViewById(R.id.circleProgressViewDashboard);
        tvProgress = (TextView)findViewById(R.id.textViewDashboardProgress);
        tvProgressScore = (TextView)findViewById(R.id.textViewDashboardProgressNumb);
        tvSign = (TextView)findViewById(R.id.textViewPositive);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float x = metrics.xdpi;
        // The sign's left padding is half the horizontal dpi plus 40: at an xdpi of 320 that is
        // 160 + 40 = 200 pixels, with 20 pixels at the top.
        tvSign.setPadding(Math.round(x) / 2 + 40, 20, 0, 0);

        // The wheel and message stay invisible, still keeping their space, until initData shows
        // them.
        showViews(false);

        return new ActivityHeader(false, getResources().getString(R.string.MENU_ITEM_IMPROVE), "",
                "");
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    @Override
    public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
        // This screen returns a side menu item only for the Tracklink menu, IMPROVE, and null for
        // the Pacifico one.
        return null;
    }

    @Override
    public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
        return SideMenuViewModelTracklinkImp.IMPROVE;
    }

    /**
     * Populate data for interface
     */
    @SuppressLint("SetTextI18n")
    public void initData(StatisticsApiResponse statisticsApiResponse) {

        //set initial views
        tvProgress.setText(getResources().getString(R.string.IMPROVE_VALUE_MESSAGE));
        // Any outcome of loadData reaches this point, so the wheel and message become visible even
        // in the not-available state.
        showViews(true);

        DateTime now = DateTime.now();

        // Today's date, formatted as day of month and full month name, goes into the subtitle.
        String date = now.toString("dd MMMM");
        String trendValueString;
        int trendValue;
        int wheelFullColor;

        // Only the first statistics entry is read, and its trend is rounded to a whole number.
        // Without an entry the not-available state is shown.
        if(statisticsApiResponse != null && statisticsApiResponse.statistics.length > 0 && statisticsApiResponse.statistics[0].trend != null) {
            //if trend value is positive
            trendValue = (int) Math.round(Double.parseDouble(statisticsApiResponse.statistics[0].trend));
            // For example, a trend of "2.6" rounds to 3 and is shown as "+" and "3" on the dark
            // blue wheel, while "-3.4" rounds to -3 and is shown as "-" and "3" in the dangerous
            // colour. A rounded value of exactly 0 also takes the else branch, so it is shown as
            // "0" with a "-" sign.
            if(trendValue > 0) {
                wheelFullColor = getResources().getColor(R.color.tracklink_colorBaseBlueDark);
                tvProgressScore.setText("" + trendValue);
                tvSign.setText("+");
            } else {
                //if trend value is negative
                trendValueString = String.valueOf(Math.abs(trendValue));
                wheelFullColor = getResources().getColor(R.color.dangerous);
                tvProgressScore.setText(trendValueString);
                tvSign.setText("-");
            }
            circularProgress.setFullColor(wheelFullColor);
            // An earlier not-available state hid the sign.
            tvSign.setVisibility(View.VISIBLE);
        } else {
            date = now.toString("dd MMMM");
            tvProgressScore.setText(getResources().getString(R.string.NOT_AVAILABLE));
            // With no trend, the full animation ends at 0.
            trendValue = 0;
            tvSign.setVisibility(View.GONE);
        }

        updateSubtitle(getResources().getString(R.string.IMPROVE_DATE_FORMAT) + " " + date);

        ObjectAnimator animationEmpty = ObjectAnimator.ofFloat(circularProgress, "percentageEmpty", 0.0f, 1.0f);
        // The full arc ends at trendValue / 10: a trend of 3 gives 0.3, and a trend of -4 gives
        // -0.4.
        ObjectAnimator animationFull = ObjectAnimator.ofFloat(circularProgress, "percentageFull", 0.0f, (10.0f * trendValue) * (0.01f));
        animationEmpty.setDuration(700);
        animationFull.setDuration(1000);
        animationEmpty.setInterpolator(new DecelerateInterpolator());
        animationFull.setInterpolator(new DecelerateInterpolator());
        final AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(animationEmpty, animationFull);
            // The set is not started immediately; TimerUtil, created here with this activity and
            // 500, starts it in its onTimer callback.
            new TimerUtil(this, 500) {
                @Override
                public void onTimer() {
                    animationSet.start();
                }
            };
    }

    void showViews(boolean show) {
        // INVISIBLE rather than GONE keeps the layout from shifting when the views appear.
        circularProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        tvProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }



    @Override
    public void networkAvailable() {
        networkAvailable = true;
        loadData();
    }

    @Override
    public void networkUnavailable() {
        networkAvailable = false;
        loadData();
        // loadData runs before the message appears, so unless data was already loaded, the
        // not-available state replaces the hidden wheel.
        showConnectivityErrorMessage("no_internet_connection");
    }

    @Override
    protected void onStart() {
        // A new receiver is created on each start, so onStop unregisters the same instance that
        // the matching onStart registered.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkStateReceiver);
        super.onStop();
    }
}
