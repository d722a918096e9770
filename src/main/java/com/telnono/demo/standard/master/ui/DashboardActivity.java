/*
 * Shows a dashboard with an animated score wheel, a score text and a "last seen" subtitle, filled
 * from statistics fetched over REST once the network state is known. onStart registers a
 * NetworkStateReceiver, and its callbacks set networkAvailable and then call loadData. loadData
 * either requests statistics or falls back to initData(null). initData formats the date, builds a
 * sized "N/10" score text, picks a colour by score band and starts the wheel animations from a
 * timer callback. The dataLoaded flag, shared by those callbacks, stops a successful fetch from
 * being repeated when connectivity changes again.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.rest.util.ApiUtils;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.custom.WheelView;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.TimerUtil;
import com.telnono.demo.standard.master.util.DateUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import org.joda.time.DateTime;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DashboardActivity extends BaseActivity implements OnCheckChoosenSideMenuItem, NetworkStateReceiver.NetworkStateReceiverListener {

    Context context = this;

    private WheelView circularProgress;
    private TextView tvProgress, tvProgressMsg;
    private TextView tvProgressSeeMore, textViewDashboardMessage;
    private TextView tvProgressScore;

    private NetworkStateReceiver networkStateReceiver;
    /**
     * Written only by the receiver callbacks, and read by loadData to choose between a request and
     * the offline fallback.
     */
    private boolean networkAvailable = false;
    /**
     * Set true only after a successful response, so every fallback path leaves it false and the
     * next networkAvailable event retries the request.
     */
    private boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        DateUtil.addActivity(this);
    }

    /**
     * Does nothing once data has loaded. Otherwise it renders the fallback at once, or shows a
     * progress dialog and fills the screen asynchronously from the callback.
     */
    private void loadData() {

        if(!dataLoaded)
        {
            EndpointStatistics service = RestManager.getInstance().getErrorHandledService(EndpointStatistics.class,
                    "GET", "/REST/Api/resources/statistics");

            // A null service and an offline state are handled alike: the screen shows the current
            // time with a "not available" score.
            if (service == null || !networkAvailable) {

                this.initData(null);
                dataLoaded = false;
            }
            else {

                // The dialog is dismissed in both success and failure, so neither path leaves it
                // on screen.
                DialogFactory.showProgressDialog(this);
                service.getStatistics("global", Preferences.getVoucherId(),
                        null, null, null, null, new HTTPCallback<StatisticsApiResponse>() {
                            @Override
                            public void success(StatisticsApiResponse drivingScoreApiResponse, Response response) {
                                super.success(drivingScoreApiResponse, response);
                                DialogFactory.dismissProgressDialog();

                                // The response is cached in CachedConstants before rendering,
                                // where other screens can read it.
                                CachedConstants.getInstance().setStatisticsApiResponse(drivingScoreApiResponse);

                                initData(drivingScoreApiResponse);
                                dataLoaded = true;
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                DialogFactory.dismissProgressDialog();

                                initData(null);
                                dataLoaded = false;
                            }
                        }
                );
            }
        }
    }

    /**
     * Binds the views and hides the wheel and progress label until initData makes them visible
     * again.
     */
    @Override
    protected ActivityHeader initViews() {

        circularProgress = findViewById(R.id.circleProgressViewDashboard);
        tvProgress = findViewById(R.id.textViewDashboardProgress);
        tvProgressScore = findViewById(R.id.textViewDashboardProgressNumb);
        tvProgressSeeMore = findViewById(R.id.textViewDashboardSeeMoreDetails);
        textViewDashboardMessage=findViewById(R.id.textViewDashboardText);

        tvProgressSeeMore.setOnClickListener(this);

        // Only the tracklink flavor swaps in custom typefaces, and the other flavors keep the
        // layout's fonts.
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            tvProgressSeeMore.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(this));
            textViewDashboardMessage.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));

            tvProgressScore.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(this));
        }

        InteractionUtil.getInstance().setupAnimator(tvProgressSeeMore);

        showViews(false);
        return new ActivityHeader(false, getResources().getString(R.string.DASHBOARD_TITLE), "", "");
    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    /**
     * A null argument means no statistics. The views are still shown, with the current date and
     * time and a zero-filled wheel.
     */
    @SuppressLint("SetTextI18n")
    public void initData(StatisticsApiResponse statistics) {

        showViews(true);

        DateTime aDay = DateTime.now();
        String sDay = "";
        String sMonth = "";
        String sTime = "";

        String scoreText;
        String scoreSuffix = "/10";
        int value = 0;

        if (statistics == null) {
            sDay = aDay.toString("dd");
            sMonth = aDay.toString("MMMM");
            sTime = aDay.toString("HH:mm");

            tvProgressScore.setText(getResources().getString(R.string.NOT_AVAILABLE));
        } else {
            boolean finished = true;
            try {

                // toDate is read as epoch milliseconds. If the array is empty, the field is null
                // or it does not parse, the catch keeps the current time instead.
                aDay = aDay.withMillis(Long.valueOf(statistics.statistics[0].toDate));
                sDay = aDay.toString("dd");
                sMonth = aDay.toString("MMMM");
                sTime = aDay.toString("HH:mm");

            } catch (Exception e) {

                sDay = aDay.toString("dd");
                sMonth = aDay.toString("MMMM");
                sTime = aDay.toString("HH:mm");
            }

            try {
                // The score is rounded to the nearest integer and negatives are clamped to 0; for
                // example "7.5" becomes 8 and "-2" becomes 0. A parse failure or a missing entry
                // clears finished, and the score shows "not available".
                double valueDecimal = Double.parseDouble(statistics.statistics[0].scoreValue);
                value = (int) Math.round(valueDecimal);
                if (value < 0) value = 0;
            } catch (Exception e) {
                finished = false;
            }
            if (finished) {

                scoreText = String.valueOf(value);

                SpannableString scoreSpan = new SpannableString(scoreText);
                // The number and the "/10" suffix get separate absolute sizes, so the suffix can
                // be drawn at a different size from the score.
                scoreSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.main_dashboard_score)), 0, scoreText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                SpannableString suffixSpan = new SpannableString(scoreSuffix);
                suffixSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.main_dashboard_total_score)), 0, scoreSuffix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // On 4-inch screens the message gets a 50px bottom margin, and smaller size spans
                // are added over the same ranges.
                if (ApiUtils.is4InchScreen(getWindowManager().getDefaultDisplay())) {

                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    llp.setMargins(0, 0, 0, 50);
                    llp.gravity = Gravity.CENTER;
                    textViewDashboardMessage.setLayoutParams(llp);

                    scoreSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.main_small_dashboard_score)), 0, scoreText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    suffixSpan.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.main_small_dashboard_total_score)), 0, scoreSuffix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }

                CharSequence finalText = TextUtils.concat(scoreSpan, suffixSpan);

                tvProgressScore.setText(finalText);

                // The transparent default remains only for values above 10. With clamping at 0 the
                // bands are 0–1 poor, 2–5 average, 6–8 good and 9–10 excellent; for example 7 is
                // good.
                int wheelColor = Color.parseColor("#00FFFFFF");
                if (value <= 1) {
                    wheelColor = getResources().getColor(R.color.poor);
                } else if (value <= 5) {
                    wheelColor = getResources().getColor(R.color.average);
                } else if (value <= 8) {
                    wheelColor = getResources().getColor(R.color.good);
                } else if (value <= 10) {
                    wheelColor = getResources().getColor(R.color.excellent);
                }

                circularProgress.setFullColor(wheelColor);
                tvProgressScore.setTextColor(wheelColor);
            } else {
                tvProgressScore.setText(getResources().getString(R.string.NOT_AVAILABLE));
            }
        }

        // Produces e.g. "05 de March - 14:30", with the month name taken from DateTime's
        // formatting.
        String sLastAccess = sDay + " de " + sMonth + " - " + sTime;
        updateSubtitle(getResources().getString(R.string.DASHBOARD_LAST_SEEN)
                + " " + sLastAccess);

        ObjectAnimator animatorEmpty = ObjectAnimator.ofFloat(circularProgress, "percentageEmpty", 0f, 1f);
        // The fill target is value / 10, so a score of 7 fills to 0.7. When statistics are missing
        // or unparsable, value stays 0 and the full arc stays empty.
        ObjectAnimator animatorFull = ObjectAnimator.ofFloat(circularProgress, "percentageFull", 0f, value * 10f * 0.01f);
        animatorEmpty.setDuration(700);
        animatorFull.setDuration(1000);
        animatorEmpty.setInterpolator(new DecelerateInterpolator());
        animatorFull.setInterpolator(new DecelerateInterpolator());
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorEmpty, animatorFull);

        // The animation set is started from this TimerUtil's onTimer callback rather than
        // immediately, after the views have been made visible.
        new TimerUtil(this, 500) {
            @Override
            public void onTimer() {
                animatorSet.start();
            }
        };
    }

    /**
     * Besides the base handling, only the "see more" label is acted on here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.textViewDashboardSeeMoreDetails:
                Intent details = new Intent(this, DashboardDrillDownActivity.class);
                startActivity(details);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // Detaching this listener stops network events from calling loadData while the
                // drill-down screen is in front. onStart attaches a fresh receiver when the user
                // returns.
                networkStateReceiver.removeListener(this);
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the wheel's layout space, so the layout does not shift when
     * the data arrives.
     */
    void showViews(boolean showViews) {
        circularProgress.setVisibility(showViews ? View.VISIBLE : View.INVISIBLE);
        tvProgress.setVisibility(showViews ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * These two return values mark this screen's entry in the side menu, one for each flavor's
     * menu model.
     */
    @Override
    public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
        return SideMenuViewModelPacificoImp.DASHBOARD;
    }

    @Override
    public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
        return SideMenuViewModelTracklinkImp.DASHBOARD;
    }

    /**
     * loadData returns early if data has already loaded, so repeated connectivity events cause no
     * second request.
     */
    @Override
    public void networkAvailable() {
        networkAvailable = true;
        loadData();
    }

    /**
     * Calling loadData here shows the offline fallback if nothing has loaded yet, and then the
     * connectivity error message is shown.
     */
    @Override
    public void networkUnavailable() {
        networkAvailable = false;
        loadData();

        showConnectivityErrorMessage("no_internet_connection");
    }

    /**
     * A new receiver is created on each start, so the unregister in onStop always pairs with the
     * instance registered here.
     */
    @Override
    protected void onStart() {

        // Check internet
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // Listening for CONNECTIVITY_ACTION is what drives networkAvailable and
        // networkUnavailable, and so the first loadData call.
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop() {

        // Unregistering here stops connectivity callbacks while the activity is stopped.
        unregisterReceiver(networkStateReceiver);

        super.onStop();
    }
}
