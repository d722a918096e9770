/*
 * Displays one period's driving score and, for weekly or monthly periods, three animated
 * drill-down bars that set the driver's harsh braking, acceleration and cornering values against
 * overall averages. initData must run after onActivityCreated, because it writes into the views
 * that initViews looks up, and it stores the response, period and interval that later clicks rely
 * on. Tapping a bar opens a details screen with the period label, the week or month number, the
 * period bounds and the rating type. For weekly or monthly intervals, that tap first needs the
 * matching trend response in the shared CachedConstants cache; when it is absent, the fragment
 * fetches it, caches it and re-runs the click.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.rest.util.ApiUtils;
import com.telnono.demo.standard.master.ui.DrivingTrendDetailsActivity;
import com.telnono.demo.standard.master.ui.InfoPageActivity;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.util.ConcurrentUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the driving score for a selected period together with its drill-down bars.
 */
public class DrivingTrendFragment extends Fragment implements DrillDownItem.OnDrillDownItemClick,View.OnClickListener {

    /**
     * Extra keys read by the details screen. The rating type travels under the details screen's own key.
     */
    public static final String KEY_PERIOD_STRING = "key_period_string";
    public static final String KEY_ACTIVE_VALUE = "key_active_value";
    public static final String KEY_START_DATE = "key_start_date";
    public static final String KEY_END_DATE = "key_end_date";
    public static final String KEY_INTERVAL = "key_interval";

    /**
     * Values of the interval passed to initData that pick weekly, monthly or overall behaviour;
     * INTERVAL_OVERALL also serves as the active value sent for the overall period.
     */
    private final static int INTERVAL_WEEKLY = 48;
    private final static int INTERVAL_MONTHLY = 12;
    private final static int INTERVAL_OVERALL = -1;

    /**
     * Root view inflated in onCreateView; every findViewById in initViews, initData and
     * populateDBBar goes through it.
     */
    private View view;
    private int interval;
    private TextView value;
    private TextView subtitle;
    private TextView info;
    private TextView textViewNoData;

    /**
     * Loaded once in initViews and used by getIntervalDescription to build the label sent to the
     * details screen.
     */
    private String weekTitle, monthTitle, weeklyTitle, monthlyTitle, overallTitle;

    /**
     * Start and end of the shown period, set by initData; first gives the week or month number and
     * both give the millisecond bounds sent with a bar click.
     */
    private Pair<DateTime, DateTime> period;

    private DrillDownItem[] drillDowns;

    private DrillDownItem progressBar;
    private ViewGroup container;
    private ImageButton infoButton;
    private Locale locale;

    /**
     * Entry from the stored vouchers whose id matches the stored voucher id, or null when none
     * matches; only the overall description reads it, through startDate.
     */
    private Voucher voucher;

    /**
     * Response passed to initData: statistics[0] holds this period's driver values and
     * statisticsAvg the overall averages read by populateDBBar.
     */
    private StatisticsApiResponse statistics;
    private StatisticsApiResponse weeklyStatistics;
    private StatisticsApiResponse monthlyStatistics;
    /**
     * Bars are built and animated in this order, and DD_NUM, which is three, sizes drillDowns.
     */
    private DrillDownItem.DD_ITEM_TYPE dd_types[] = {DrillDownItem.DD_ITEM_TYPE.HARSH_BRAKING, DrillDownItem.DD_ITEM_TYPE.HARSH_ACCELERATION, DrillDownItem.DD_ITEM_TYPE.CORNERING};
    private final int DD_NUM = dd_types.length;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_driver_rating, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Built from the language code alone, so the month names and date patterns below follow
        // the selected app language.
        locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        value = (TextView) view.findViewById(R.id.textViewFragmentDashboardDriverRatingValue);
        info = (TextView) view.findViewById(R.id.textViewFragmentDashboardDriverSubtitle);
        textViewNoData=(TextView)view.findViewById(R.id.textViewNoData);
        textViewNoData.setVisibility(View.INVISIBLE);
        infoButton = (ImageButton)view.findViewById(R.id.infoButton);
        container = (ViewGroup)view.findViewById(R.id.layoutDDTotalContainer);

        // Passes this fragment as the info button's listener, so its clicks arrive in onClick.
        InteractionUtil.getInstance().setupAnimators(infoButton);
        InteractionUtil.getInstance().setupListener(this, infoButton);

        weekTitle=getResources().getString(R.string.TIME_WEEK);
        monthTitle=getResources().getString(R.string.TIME_MONTH);
        weeklyTitle=getResources().getString(R.string.FILTER_WEEKLY);
        monthlyTitle=getResources().getString(R.string.FILTER_MONTHLY);
        overallTitle=getResources().getString(R.string.BUTTON_TOTAL);
    }

    /**
     * Fills the score view and rebuilds the bars on each call; fields set here are read later by
     * clicks, so a second call replaces the period, interval and response used for the next
     * details screen.
     */
    public void initData(StatisticsApiResponse statistics,
                         int interval, Pair<DateTime, DateTime> period, int color,
                         final Context ctx) {
        this.statistics = statistics;
        this.period = period;
        this.interval = interval;

        if (BuildConfig.FLAVOR.equals("tracklink")) {
            info.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(getActivity()));
            value.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(getActivity()));
        }

        // On 4-inch screens the score and description shrink to 110 sp and 22 sp.
        if(ApiUtils.is4InchScreen(getActivity().getWindowManager().getDefaultDisplay())){
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 110);
            info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }

        if (statistics != null && statistics.statistics[0]!=null) {
            info.setText(getResources().getString(R.string.DRIVING_SCORE_DESC));
            container.setBackgroundColor(color);

            voucher = null;
            // Linear search over the stored vouchers; voucher stays null when no id matches, and
            // it is only looked up when statistics are present.
            Voucher[] vouchers = Preferences.getVouchersResponse().vouchers;
            for (Voucher v : vouchers) {
                if (v.voucherId.equals(Preferences.getVoucherId())) {
                    voucher = v;
                    break;
                }
            }

            try {
                // Rounds to the nearest whole number and clamps below at 0: "73.5" shows 74 and
                // "-2.3" rounds to -2 and shows 0. A null or non-numeric value throws, and the
                // catch shows the not-available text instead.
                int scoreValue = (int) Math.round(Double.parseDouble(statistics.statistics[0].scoreValue));
                scoreValue = scoreValue<0 ? 0 : scoreValue;
                value.setText(String.valueOf(scoreValue));

            } catch (Exception e) {
                value.setText(getResources().getString(R.string.SCORE_NOT_AVAILABLE));
            }

            ViewGroup cont = (ViewGroup)view.findViewById(R.id.layoutDrillDownContainer);

            textViewNoData.setVisibility(View.INVISIBLE);
            // Replaced on every call; the container is cleared before new bars are given it, so
            // bars from an earlier call are removed.
            drillDowns = new DrillDownItem[DD_NUM];
            cont.removeAllViews();


            // The overall interval shows only the score and its own description; no bars or
            // animators are made, and drillDowns stays an array of nulls.
            if (interval == INTERVAL_OVERALL) { //OVERALL INTERVAL
                info.setText(getResources().getString(R.string.DRIVING_SCORE_DESC_OVERALL));
            } else {
                for(int i=0; i<DD_NUM; i++) {
                    drillDowns[i] = populateDBBar(dd_types[i]);
                    drillDowns[i].setOnDrillDownItemClickListener(this);
                }
                initAnimators();
            }
        } else {
            value.setText(getResources().getString(R.string.NOT_AVAILABLE));
            info.setText(getResources().getString(R.string.ERROR_STATISTICS_PERIODIC_404));
            ViewGroup cont = (ViewGroup)view.findViewById(R.id.layoutDrillDownContainer);
            cont.removeAllViews();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.infoButton:
                Intent intent=new Intent(getActivity(), InfoPageActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }

    }

    @Override
    public void onDrillDownItemClick(DrillDownItem.DD_ITEM_TYPE type) {
        // Both cached trend responses are read on each click, whatever the interval.
        weeklyStatistics=CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        monthlyStatistics=CachedConstants.getInstance().getStatisticsTrendsMonthlyResponse();

        // Because && binds tighter than ||, this reads as weekly with no cached weekly response,
        // or monthly with no cached monthly response. An overall interval always goes straight to
        // the details screen, and prepareData's success callback calls this method again with the
        // same type.
        if (interval == INTERVAL_WEEKLY && CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse() == null || interval == INTERVAL_MONTHLY && CachedConstants.getInstance().getStatisticsTrendsMonthlyResponse() == null){
            prepareData(type);
        }
        else {
            // KEY_ACTIVE_VALUE is the week-of-weekyear or month number of the period start, or -1
            // for overall; the dates go as epoch milliseconds.
            String periodString = getIntervalDescription();
            Intent i = new Intent(getActivity(), DrivingTrendDetailsActivity.class);
            i.putExtra(KEY_PERIOD_STRING, periodString);
            i.putExtra(KEY_ACTIVE_VALUE, getActiveValue());
            i.putExtra(KEY_START_DATE, period.first.getMillis());
            i.putExtra(KEY_END_DATE, period.second.getMillis());
            i.putExtra(KEY_INTERVAL, interval);

            // Each rating type is sent as its name() string; QUICK_LANE_CHANGE maps to the details
            // screen's QUICK_LANE_CHANGES.
            switch (type) {
                case HARSH_ACCELERATION:
                    i.putExtra(DrivingTrendDetailsActivity.KEY_DRIVER_RATING_TYPE, DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.HARSH_ACCELERATION.name());
                    break;
                case HARSH_BRAKING:
                    i.putExtra(DrivingTrendDetailsActivity.KEY_DRIVER_RATING_TYPE, DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.HARSH_BRAKING.name());
                    break;
                case CORNERING:
                    i.putExtra(DrivingTrendDetailsActivity.KEY_DRIVER_RATING_TYPE, DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.CORNERING.name());
                    break;
                case SPEEDING:
                    i.putExtra(DrivingTrendDetailsActivity.KEY_DRIVER_RATING_TYPE, DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.SPEEDING.name());
                    break;
                case QUICK_LANE_CHANGE:
                    i.putExtra(DrivingTrendDetailsActivity.KEY_DRIVER_RATING_TYPE, DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.QUICK_LANE_CHANGES.name());
                    break;
            }
                startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    /**
     * Only reached for weekly or monthly intervals, because onDrillDownItemClick calls it only
     * then, so the unit below is "weeks" or "months" and the start is never left at 0.
     */
    private void prepareData(final DrillDownItem.DD_ITEM_TYPE type) {
        DateTime endDate =  DateTime.now(DateTimeZone.UTC);
        long startEvaluationDate = 0;

        if(interval==INTERVAL_WEEKLY) {
            // Joda uses ISO weeks, so the maximum day is Sunday and the time of day is kept.
            // Called on a Wednesday at 10:00 UTC, the end is that week's Sunday at 10:00 and the
            // start the Monday 51 weeks earlier at 10:00: 52 weeks including the current one.
            endDate = endDate.withDayOfWeek(endDate.dayOfWeek().getMaximumValue());
            startEvaluationDate = endDate.minusWeeks(51).plusDays(1).getMillis();
        } else if (interval==INTERVAL_MONTHLY) {
            // The maximum hour is 23, while minutes and seconds stay. Called mid-March at 14:25,
            // the end is the last day of March at 23:25; twelve months back plus one hour gives
            // 00:25 on the first of April a year earlier, twelve whole months.
            endDate = endDate.dayOfMonth().withMaximumValue().hourOfDay().withMaximumValue();
            startEvaluationDate = endDate.minusMonths(12).plusHours(1).getMillis();
        }

        // Shown before the request; both callbacks dismiss it first.
        DialogFactory.showProgressDialog(getActivity());

        // Dates go as epoch-millisecond strings, the start from the branch above and the end from
        // endDate.
        RestManager.getInstance()
                .getUnhandledService(EndpointStatistics.class, "GET", "/REST/Api/resources/statistics")
                .getStatistics(((interval==INTERVAL_WEEKLY)?"weeks":"months"),
                        Preferences.getVoucherId(),
                        String.valueOf(startEvaluationDate),
                        String.valueOf(endDate.getMillis()),
                        "sa",
                        "-fromDate",
                        new HTTPCallback<StatisticsApiResponse>() {
                            @Override
                            public void success(StatisticsApiResponse statisticsApiResponse, Response response) {
                                super.success(statisticsApiResponse, response);
                                DialogFactory.dismissProgressDialog();
                                // Stores the response under the interval current when it arrives,
                                // both in the field and in the shared cache. It then re-enters
                                // onDrillDownItemClick with the tapped type to repeat the cache
                                // check.
                                if(interval == INTERVAL_MONTHLY) {
                                    monthlyStatistics = statisticsApiResponse;
                                    CachedConstants.getInstance().setStatisticsTrendsMonthlyResponse(statisticsApiResponse);
                                }
                                else{
                                    weeklyStatistics = statisticsApiResponse;
                                    CachedConstants.getInstance().setStatisticsTrendsWeeklyResponse(statisticsApiResponse);
                                }
                                onDrillDownItemClick(type);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                DialogFactory.dismissProgressDialog();
                                // Nothing is cached on failure, so the next tap on a bar sends the
                                // request again; handleClick is empty, so the OK button starts no
                                // further action here.
                                new DialogConfirmation(getActivity(),
                                        getResources().getString(R.string.APP_NAME),
                                        getActivity().getResources().getString(R.string.ERROR_GLOBAL),
                                        "Ok",
                                        null,
                                        null,
                                        DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                                    @Override
                                    public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                                    }
                                };
                            }
                        });
    }

    /**
     * Builds one bar from statistics: the driver's value from statistics[0] is the score, and the
     * overall average from statisticsAvg goes into the axis label. Only braking, acceleration and
     * cornering get a bar colour, chosen per build flavour; other types keep both colours at 0.
     */
    private DrillDownItem populateDBBar(DrillDownItem.DD_ITEM_TYPE type){

        boolean hasChildren = true;
        double score = 0;
        double overallAvg;
        String unit = null;
        String axisValue = getResources().getString(R.string.TRENDS_SCORING);
        String rightValue = null;
        // Only index 0 is ever assigned; index 1 stays 0 from array creation.
        int colorsHorizontalProgress[] = new int[2];


        switch (type) {
            case HARSH_ACCELERATION:
                overallAvg = 0;
                try {
                    // Double.valueOf throws NullPointerException on a null string, so a missing
                    // field, or a missing statisticsAvg, sets the average to 0; a driver value
                    // already read is kept.
                    score = Double.valueOf(statistics.statistics[0].avgWAcceleration);
                    overallAvg = Double.valueOf(statistics.statisticsAvg.avgOverallWNumAcceleration);
                } catch (NullPointerException exc) {
                    overallAvg = 0;
                }

                if (BuildConfig.FLAVOR.equals("tracklink")) {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.tracklink_colorBaseBlueLight);
                } else {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.acceleration_progress_bar);
                }

                unit="";
                break;
            case HARSH_BRAKING:
                overallAvg = 0;
                try{
                    score = Double.valueOf(statistics.statistics[0].avgWBraking);
                    overallAvg = Double.valueOf(statistics.statisticsAvg.avgOverallWNumBraking);
                }
                catch(NullPointerException exc)
                {
                    overallAvg = 0;
                }

                if (BuildConfig.FLAVOR.equals("tracklink")) {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.tracklink_colorBaseBlueLight);
                } else {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.brake_progress_bar);
                }
                unit="";
                break;
            case CORNERING:
                overallAvg = 0;
                try {
                    score = Double.valueOf(statistics.statistics[0].avgWCornering);
                    overallAvg = Double.valueOf(statistics.statisticsAvg.avgOverallWNumCornering);
                } catch (NullPointerException exc) {
                    overallAvg = 0;
                }

                if (BuildConfig.FLAVOR.equals("tracklink")) {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.tracklink_colorBaseBlueLight);
                } else {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.turn_progress_bar);
                }
                unit="";
                break;
            case SPEEDING:
                overallAvg = 0;
                try {
                    score = Double.valueOf(statistics.statistics[0].avgWSpeeding);
                    overallAvg = Double.valueOf(statistics.statisticsAvg.avgOverallWNumSpeeding);
                }
                catch(NullPointerException exc)
                {
                    overallAvg = 0;
                }
                unit="";
                break;
            case QUICK_LANE_CHANGE:
                overallAvg = 0;
                try {
                    score = Double.valueOf(statistics.statistics[0].avgWDirectionChange);
                    overallAvg = Double.valueOf(statistics.statisticsAvg.avgOverallWNumDirectionChange);
                }
                catch(NullPointerException exc)
                {
                    overallAvg = 0;
                }
                unit="";
                break;
            default:
                score=0;
                overallAvg=1;
                break;
        }


        // A missing or zero average becomes 1 before use, so the label never shows 0.0. For
        // example, an absent statisticsAvg gives the scoring text followed by " 1.0".
        if (overallAvg == 0) overallAvg = 1;
        // Rounds up: a score of 42.3 fills 43 of the 100 units with the type colour, and the
        // remaining 57 get colours {0,0}.
        int interpolatedScore = (int) Math.ceil(score);
        axisValue += " " + Double.toString(overallAvg);

        DrillDownItem dbItem = new DrillDownItem(getActivity(), type, score, interpolatedScore,
                (ViewGroup)view.findViewById(R.id.layoutDrillDownContainer),
                new HorizontalSegmentProgressBar.HorizontalSegment[] {
                        new HorizontalSegmentProgressBar.HorizontalSegment(interpolatedScore, colorsHorizontalProgress),
                        new HorizontalSegmentProgressBar.HorizontalSegment(100-interpolatedScore, new int[]{0,0})
                },
                DrillDownItem.MEASURE_TYPE.DISCRETE,
                unit,
                hasChildren,
                axisValue,
                rightValue,
                "####0.00"
        );

        return dbItem;
    }


    /**
     * Called only from initData, after every slot of drillDowns has been filled.
     */
    private void initAnimators() {
        // Starts the bars one after another, 300 ms apart: at 300, 600 and 900 ms for three bars.
        // The timers keep these bars, even when a later initData replaces drillDowns.
        final DrillDownItem[] bars = drillDowns;
        for (int j=1; j<=bars.length; j++) {
            final int index=j-1;
            new ConcurrentUtil(j*300) {
                @Override
                public void onTimerEnd() {
                    bars[index].startAnimator();
                }
            };
        }

    }

    /**
     * Weekly gives the week of weekyear of the period start (1 to 53), and monthly its month (1 to
     * 12). Any other interval returns -1, so a start in March sends 3 for a monthly period.
     */
    private int getActiveValue() {
        Pair<DateTime, DateTime> intervalPair = period;
        int activeValue = INTERVAL_OVERALL;
        if (interval == INTERVAL_WEEKLY) {
            activeValue = intervalPair.first.getWeekOfWeekyear();
        } else if (interval == INTERVAL_MONTHLY)
            activeValue = intervalPair.first.getMonthOfYear();

        return activeValue;

    }

    /**
     * Builds the period label for the details screen from the stored period, titles and locale; an
     * interval matching none of the three constants gives an empty string.
     */
    private String getIntervalDescription() {
        String intervalDescription = "";
        Pair<DateTime, DateTime> intervalPair = period;


        if (interval == INTERVAL_WEEKLY) {
            String w = weekTitle + " " + intervalPair.first.getWeekOfWeekyear() + ": ";
            // A period starting today shows "<week title> <n>: <today>". A period ending after now
            // shows its start date through today, and an ended period shows both dates as
            // dd.MM.yy.
            if (DateUtil.isSameDay(intervalPair.first, DateTime.now()))
                intervalDescription = w + getResources().getString(R.string.TODAY);
            else if (intervalPair.second.isAfterNow())
                intervalDescription = w + intervalPair.first.toString("dd.MM.yy", locale) +
                        " - " + getResources().getString(R.string.TODAY) ;
            else
                intervalDescription = w + intervalPair.first.toString("dd.MM.yy", locale) + " - " +
                        intervalPair.second.toString("dd.MM.yy", locale);
        } else if (interval == INTERVAL_MONTHLY){
            // Splitting on whitespace gives the title with its colon, the month name and the year,
            // and only the month name is upper-cased, giving "<title>: <MONTH> yyyy". The indexes
            // hold only when the title and the month name are single words.
            String[] splitStr = (monthTitle + ": " + intervalPair.first.toString("MMMM yyyy", locale)).split("\\s+");
            intervalDescription = splitStr[0]+" "+splitStr[1].toUpperCase()+" "+splitStr[2];

        } else if (interval == INTERVAL_OVERALL) {
            // voucher, from initData's lookup, must be set here; its startDate is parsed as epoch
            // milliseconds and read in UTC, and the end is the current UTC time.
            DateTime start = new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC);
            DateTime end = DateTime.now(DateTimeZone.UTC);
            String[] splitStr;

            // Same year splits into seven words (title, dd, MMM, -, dd, MMM, yyyy), with the
            // months at 2 and 5. Different years split into eight (title, dd, MMM, yyyy, -, dd,
            // MMM, yyyy), with the months at 2 and 6. Both assume a one-word title.
            if (start.getYear() == end.getYear())
                splitStr = (overallTitle+": "+start.toString("dd MMM", locale) + " - " + end.toString("dd MMM yyyy", locale)).split("\\s+");
            else
                splitStr = (overallTitle+": "+start.toString("dd MMM yyyy", locale) + " - " + end.toString("dd MMM yyyy", locale)).split("\\s+");
            // Both month names are upper-cased; the same-year form has no start year, so one word less.
            if (start.getYear() == end.getYear())
                intervalDescription = splitStr[0]+" "+splitStr[1]+" "+splitStr[2].toUpperCase()+" "+splitStr[3]+" "+splitStr[4]+" "+splitStr[5].toUpperCase()+" "+splitStr[6];
            else
                intervalDescription = splitStr[0]+" "+splitStr[1]+" "+splitStr[2].toUpperCase()+" "+splitStr[3]+" "+splitStr[4]+" "+splitStr[5]+" "+splitStr[6].toUpperCase()+" "+splitStr[7];        }

        return intervalDescription;
    }

}
