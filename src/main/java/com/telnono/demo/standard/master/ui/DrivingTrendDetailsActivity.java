/*
 * Shows one driving-behaviour rating in detail: a large average value, one horizontal drill-down
 * bar, and a trend graph handed to an embedded TrendFragment. onCreate reads the rating type from
 * the intent, sets the layout and then calls loadData. The views and colours prepared in initViews
 * must exist by then, because loadData, initData, populateDBBar and populateGraph all write to
 * them. The figures come from CachedConstants: the drill-down response feeds the value and the
 * bar, and the weekly or monthly trends response, chosen by the intent's interval, feeds the
 * graph. If the drill-down response is absent, an error dialog is built instead, and the screen
 * finishes when its button is pressed.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.util.ApiUtils;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.fragments.DrivingTrendFragment;
import com.telnono.demo.standard.master.ui.fragments.TrendFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DrivingTrendDetailsActivity extends BaseActivity {
    /**
     * Intent extra holding the exact name of a DRIVER_RATING_TYPE_TREND constant; onCreate passes
     * it to valueOf, which throws on a missing or unknown name.
     */
    public static final String KEY_DRIVER_RATING_TYPE = "key_driver_rating_type";
    private static final int secondsInDay = 86400;
    /**
     * Holds the activity itself; populateDBBar reads its description strings through it.
     */
    Context context = this;
    /**
     * Copied into trendFragment by initViews, and used by every switch below to pick colours,
     * figures and the graph series.
     */
    public DRIVER_RATING_TYPE_TREND driverRatingType;
    /**
     * Colour ints resolved in initViews; progressBarColor fills the drill-down bar in
     * populateDBBar, and the other two colour the containers.
     */
    public int headerColor;
    public int backgroundColor;
    public int progressBarColor;
    protected TrendFragment trendFragment;
    private StatisticsApiResponse statistics;
    private ViewGroup mainContainer;
    private ViewGroup container;
    private ScrollView scrollContainerView;
    private TextView value;
    private TextView headerEventDescription;
    private TextView info;
    private ImageButton infoButton;
    private Locale locale;
    /**
     * Compared with the DrivingTrendFragment.KEY_INTERVAL extra in populateGraph to choose the
     * weekly or monthly cached trends; any other value leaves no response to read.
     */
    public static final int INTERVAL_WEEKLY = 48;
    public static final int INTERVAL_MONTHLY = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // valueOf needs the exact constant name; a missing extra or a different spelling throws
        // before the layout is set.
        driverRatingType = DRIVER_RATING_TYPE_TREND.valueOf(getIntent().getStringExtra(KEY_DRIVER_RATING_TYPE));
        setContentView(R.layout.activity_driving_trend_details);
        // Writes to the views set up by initViews, so those must already be in place when this is
        // reached.
        loadData();
    }


    @Override
    protected ActivityHeader initViews() {
        // The fragment must be declared in this layout under this id; it receives the rating type
        // before any values are set on it.
        trendFragment = (TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trend_details);
        trendFragment.driverRatingType = driverRatingType;
        locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        value = (TextView) findViewById(R.id.textViewDriverRatingDetailsValue);
        headerEventDescription = (TextView) findViewById(R.id.textViewDriverRatingDetailsRate);
        info = (TextView) findViewById(R.id.textViewDriverRatingInfo);
        infoButton = (ImageButton) findViewById(R.id.imageButtonHeaderInfo);
        headerEventDescription.setText(driverRatingType.getTitle(this));
        // Placeholder text until initData writes the formatted average.
        value.setText("0.00");
        info.setText("");
        mainContainer = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
        container = (ViewGroup) findViewById(R.id.layoutDrillDownContainer);
        scrollContainerView = (ScrollView) findViewById(R.id.scrollViewFragmentDashboard);

        // On 4-inch screens the header text shrinks; initData later sets the value text to 110sp,
        // and that size is the one that remains.
        if (ApiUtils.is4InchScreen(getWindowManager().getDefaultDisplay())) {
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
            headerEventDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
        // In the tracklink flavour every rating shares one blue header and progress colour.
        // backgroundColor ends up text_boxes_white because the second assignment wins, and
        // setHeaderBackgroundColor is only called in the other branch.
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            headerColor = getResources().getColor(R.color.tracklink_colorBaseBlue);
            progressBarColor = getResources().getColor(R.color.tracklink_colorBaseBlueLight);
            backgroundColor = getResources().getColor(R.color.tracklink_colorBaseBlue);
            headerEventDescription.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(getBaseContext()));
            value.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(getBaseContext()));
            backgroundColor = getResources().getColor(R.color.text_boxes_white);
        } else {
            // SPEEDING, QUICK_LANE_CHANGES and default all reuse the turn colours; only
            // acceleration and braking have their own.
            switch (driverRatingType) {
                case HARSH_ACCELERATION:
                    headerColor = getResources().getColor(R.color.acceleration_header);
                    progressBarColor = getResources().getColor(R.color.acceleration_progress_bar);
                    backgroundColor = getResources().getColor(R.color.acceleration_details_background);
                    break;
                case HARSH_BRAKING:
                    headerColor = getResources().getColor(R.color.brake_header);
                    progressBarColor = getResources().getColor(R.color.brake_progress_bar);
                    backgroundColor = getResources().getColor(R.color.brake_details_background);
                    break;
                case CORNERING:
                    headerColor = getResources().getColor(R.color.turn_header);
                    progressBarColor = getResources().getColor(R.color.turn_progress_bar);
                    backgroundColor = getResources().getColor(R.color.turn_details_background);
                    break;
                case SPEEDING:
                    headerColor = getResources().getColor(R.color.turn_header);
                    progressBarColor = getResources().getColor(R.color.turn_progress_bar);
                    backgroundColor = getResources().getColor(R.color.turn_details_background);
                    break;
                case QUICK_LANE_CHANGES:
                    headerColor = getResources().getColor(R.color.turn_header);
                    progressBarColor = getResources().getColor(R.color.turn_progress_bar);
                    backgroundColor = getResources().getColor(R.color.turn_details_background);
                    break;
                default:
                    headerColor = getResources().getColor(R.color.turn_header);
                    progressBarColor = getResources().getColor(R.color.turn_progress_bar);
                    backgroundColor = getResources().getColor(R.color.turn_details_background);
                    break;
            }
            setHeaderBackgroundColor(headerColor);
        }

        // The total container takes the header colour, while the drill-down list and the scroll
        // view behind it take the background colour.
        mainContainer.setBackgroundColor(headerColor);
        container.setBackgroundColor(backgroundColor);
        scrollContainerView.setBackgroundColor(backgroundColor);
        setBackIcon(R.drawable.icon_back_white);
        return new BaseActivity.ActivityHeader(true, driverRatingType.getTitle(this),
                "", "");
    }

    /**
     * Checks the cached drill-down response: when it is null an error dialog is built, otherwise
     * the response is kept in statistics and initData renders it.
     */
    private void loadData() {
        if (CachedConstants.getInstance().getDrilldownStatisticsResponse() == null) {
            DialogConfirmation confirmDialog = new DialogConfirmation(this, getResources().getString(R.string.APP_NAME),
                    getResources().getString(R.string.ERROR_GLOBAL), "Ok", null, null,
                    DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                    // Finishing plays the slide_in_left and slide_out_right transition.
                    DrivingTrendDetailsActivity.this.finish();
                    DrivingTrendDetailsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            };
            // Nothing to show without statistics; the dialog closes the screen
            return;
        }
        statistics = CachedConstants.getInstance().getDrilldownStatisticsResponse();
        initData();
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    /**
     * Clears the drill-down container, shows the selected rating's average from the first
     * statistics entry, then builds the bar and the graph. statistics[0] must exist; an empty
     * array throws here.
     */
    private void initData() {

        DrillDownItem.DD_ITEM_TYPE type;
        ViewGroup cont = (ViewGroup) findViewById(R.id.layoutDrillDownContainer);
        cont.removeAllViews();
        // Runs after initViews, so on 4-inch screens these sizes override the 90sp value size set
        // there.
        if (ApiUtils.is4InchScreen(getWindowManager().getDefaultDisplay())) {
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 110);
            info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
        Double avg = null;
        // Maps the screen's rating type to the drill-down item type and picks its average;
        // QUICK_LANE_CHANGES becomes QUICK_LANE_CHANGE, and the default falls back to speeding.
        switch (driverRatingType) {

            case HARSH_ACCELERATION: {
                type = DrillDownItem.DD_ITEM_TYPE.HARSH_ACCELERATION;
                avg = Double.valueOf(statistics.statistics[0].avgWAcceleration);
                break;

            }
            case HARSH_BRAKING: {

                type = DrillDownItem.DD_ITEM_TYPE.HARSH_BRAKING;
                avg = Double.valueOf(statistics.statistics[0].avgWBraking);
                break;
            }

            case CORNERING: {
                type = DrillDownItem.DD_ITEM_TYPE.CORNERING;
                avg = Double.valueOf(statistics.statistics[0].avgWCornering);
                break;
            }

            case SPEEDING: {
                type = DrillDownItem.DD_ITEM_TYPE.SPEEDING;
                avg = Double.valueOf(statistics.statistics[0].avgWSpeeding);
                break;
            }

            case QUICK_LANE_CHANGES: {
                type = DrillDownItem.DD_ITEM_TYPE.QUICK_LANE_CHANGE;
                avg = Double.valueOf(statistics.statistics[0].avgWDirectionChange);
                break;
            }
            default:
                type = DrillDownItem.DD_ITEM_TYPE.SPEEDING;
                avg = Double.valueOf(statistics.statistics[0].avgWSpeeding);
                break;

        }

        // Locale.ENGLISH keeps a dot as the decimal separator whatever the app language. The
        // pattern forces at least one integer digit and exactly two decimals, so 3.456 shows as
        // 3.46 and 0.5 as 0.50.
        String dfPattern = "#####0.00";
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        DecimalFormat df = (DecimalFormat) nf;
        df.applyPattern(dfPattern);
        value.setText(df.format(avg));
        // The bar is built and its fill animation started before the graph is populated.
        populateDBBar(type).startAnimator();
        populateGraph();
    }

    /**
     * Builds the single drill-down bar for type from the first statistics entry and the overall
     * averages. The bar is filled in ceil(score) steps out of 100.
     */
    private DrillDownItem populateDBBar(DrillDownItem.DD_ITEM_TYPE type) {
        // Both stay 0 when their field cannot be read, or when type matches no case, since the
        // default branch does nothing.
        double score = 0;
        double overallAvg = 0;

        boolean hasChildren = false;

        String dfPattern = "#####0.00";
        String unit = null;
        String axisValue = getResources().getString(R.string.TRENDS_SCORING);
        String rightValue = null;
        int[] progressColors = new int[]{progressBarColor};

        // Only NullPointerException is caught below, so any other exception from parsing still
        // propagates out of the method.
        switch (type) {
            case HARSH_ACCELERATION: {
                // A null from either field lands here. Each value that was read is kept, the
                // other stays 0.
                try {
                    score = Double.valueOf(statistics.statistics[0].avgWAcceleration);
                    overallAvg = Double.valueOf(statistics.statisticsAvg.avgOverallWNumAcceleration);
                } catch (NullPointerException e) {
                }
                unit = "";
                break;

            }

            case HARSH_BRAKING: {
                try {
                    score = Double.valueOf(statistics.statistics[0].avgWBraking);
                    overallAvg = Double.valueOf(statistics.statisticsAvg.avgOverallWNumBraking);
                } catch (NullPointerException e) {
                }
                unit = "";
                break;
            }

            case CORNERING: {
                try {
                    score = Double.valueOf(statistics.statistics[0].avgWCornering);
                    overallAvg = Double.valueOf(statistics.statisticsAvg.avgOverallWNumCornering);
                } catch (NullPointerException e) {
                }
                unit = "";
                break;
            }

            case SPEEDING: {
                try {
                    score = Double.valueOf(statistics.statistics[0].avgWSpeeding);
                    overallAvg = Double.valueOf(statistics.statisticsAvg.avgOverallWNumSpeeding);
                } catch (NullPointerException e) {
                }
                unit = "";
                break;
            }

            case QUICK_LANE_CHANGE: {
                try {
                    score = Double.valueOf(statistics.statistics[0].avgWDirectionChange);
                    overallAvg = Double.valueOf(statistics.statisticsAvg.avgOverallWNumDirectionChange);
                } catch (NullPointerException e) {
                }
                unit = "";
                break;


            }

            default:
                break;
        }
        // A zero overall average is replaced by 1, so both a missing average and a real 0 display
        // as 1.0 on the axis.
        if (overallAvg == 0) {
            overallAvg = 1;
        }

        // The fill is rounded up, and the rest of 100 goes to a second segment whose colours are
        // 0, which is transparent. For example, a score of 42.3 gives 43 filled and 57 empty.
        int interpolatedScore = (int) Math.ceil(score);
        // Double.toString always adds a decimal part, so an average of 1 appears as the scoring
        // label followed by 1.0.
        axisValue += " " + Double.toString(overallAvg);
        DrillDownItem drillDownItem = new DrillDownItem(this, type, score, interpolatedScore,
                (ViewGroup) findViewById(R.id.layoutDrillDownContainer), new HorizontalSegmentProgressBar.HorizontalSegment[]{
                new HorizontalSegmentProgressBar.HorizontalSegment(interpolatedScore, progressColors),
                new HorizontalSegmentProgressBar.HorizontalSegment(100 - interpolatedScore, new int[]{0, 0})}, DrillDownItem.MEASURE_TYPE.DISCRETE,
                unit, hasChildren, axisValue, rightValue, dfPattern);

            // Only acceleration, braking and cornering have a description; for speeding and lane
            // changes the header text set in initViews is replaced by an empty string.
            String eventDescription = "";
        switch (type) {
            case HARSH_ACCELERATION:
                eventDescription =  context.getString(R.string.EVENTS_ACCELERATIONS_DESCRIPTION);
                break;
            case HARSH_BRAKING:
                eventDescription =  context.getString(R.string.EVENTS_BRAKING_DESCRIPTION);
                break;
            case CORNERING:
                eventDescription =  context.getString(R.string.EVENTS_CORNERING_DESCRIPTION);
                break;
        }
        headerEventDescription.setText(eventDescription);
        return drillDownItem;
    }

    /**
     * Fills the trend graph from the weekly or monthly cached response chosen by the intent's
     * interval. Any interval other than the two constants leaves response null, and reading its
     * length then throws.
     */
    private void populateGraph() {

        StatisticsApiResponse response = null;


        int interval = getIntent().getIntExtra(DrivingTrendFragment.KEY_INTERVAL, -1);
        if (interval == INTERVAL_WEEKLY) {
            response = CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        } else if (interval == INTERVAL_MONTHLY) {
            response = CachedConstants.getInstance().getStatisticsTrendsMonthlyResponse();
        }


        // All five series are read, although only the one matching driverRatingType is passed on.
        double[] valuesAcc = new double[response.statistics.length];
        double[] valuesBra = new double[response.statistics.length];
        double[] valuesCor = new double[response.statistics.length];
        double[] valuesSpe = new double[response.statistics.length];
        double[] valuesLaC = new double[response.statistics.length];
        // Values are stored from back to front
        for (int i = 0, z = response.statistics.length - 1; i != response.statistics.length; i++) {
            try {
                // With three entries, entry 0 lands at index 2 and entry 2 at index 0, so the
                // arrays run in the reverse of the response order.
                valuesAcc[z - i] = Double.valueOf(response.statistics[i].avgWAcceleration);
            } catch (Exception e) {
                // -1 marks an entry whose value could not be read. The other series of that entry
                // are still read.
                valuesAcc[z - i] = -1;
            }
            try {
                valuesBra[z - i] = Double.valueOf(response.statistics[i].avgWBraking);
            } catch (Exception e) {
                valuesBra[z - i] = -1;
            }
            try {
                valuesCor[z - i] = Double.valueOf(response.statistics[i].avgWCornering);
            } catch (Exception e) {
                valuesCor[z - i] = -1;
            }
            try {
                valuesSpe[z - i] = Double.valueOf(response.statistics[i].avgWSpeeding);
            } catch (Exception e) {
                valuesSpe[z - i] = -1;
            }
            try {
                valuesLaC[z - i] = Double.valueOf(response.statistics[i].avgWDirectionChange);
            } catch (Exception e) {
                valuesLaC[z - i] = -1;
            }
        }

        // The same empty short label and week-based long label are passed for both weekly and
        // monthly intervals.
        String shortValue = "";
        String longValue = getResources().getString(R.string.TIME_WEEK) + " ";

        int active = getIntent().getIntExtra(DrivingTrendFragment.KEY_ACTIVE_VALUE, -1);
        String period = getIntent().getStringExtra(DrivingTrendFragment.KEY_PERIOD_STRING);
        // A missing date extra defaults to -1, which becomes one millisecond before the epoch in
        // UTC.
        DateTime startDate = new DateTime(getIntent().getLongExtra(DrivingTrendFragment.KEY_START_DATE, -1), DateTimeZone.UTC);
        DateTime endDate = new DateTime(getIntent().getLongExtra(DrivingTrendFragment.KEY_END_DATE, -1), DateTimeZone.UTC);
        updateSubtitle(period);


        // Each branch passes the reversed series and the matching overall average; shortValue, the
        // empty string and false are the same for all five.
        if (driverRatingType == DRIVER_RATING_TYPE_TREND.HARSH_ACCELERATION) {
            trendFragment.setValues(DrillDownItem.DD_ITEM_TYPE.HARSH_ACCELERATION, valuesAcc, response, interval, shortValue, longValue,
                    Double.valueOf(response.statisticsAvg.avgOverallWNumAcceleration), "", false, active, startDate, endDate, driverRatingType);

        } else if (driverRatingType == DRIVER_RATING_TYPE_TREND.HARSH_BRAKING) {
            trendFragment.setValues(DrillDownItem.DD_ITEM_TYPE.HARSH_BRAKING, valuesBra, response, interval, shortValue, longValue,
                    Double.valueOf(response.statisticsAvg.avgOverallWNumBraking), "", false, active, startDate, endDate, driverRatingType);

        } else if (driverRatingType == DRIVER_RATING_TYPE_TREND.CORNERING) {
            trendFragment.setValues(DrillDownItem.DD_ITEM_TYPE.CORNERING, valuesCor, response, interval,  shortValue, longValue,
                    Double.valueOf(response.statisticsAvg.avgOverallWNumCornering), "", false, active, startDate, endDate, driverRatingType);

        } else if (driverRatingType == DRIVER_RATING_TYPE_TREND.SPEEDING) {
            trendFragment.setValues(DrillDownItem.DD_ITEM_TYPE.SPEEDING, valuesSpe, response, interval,  shortValue, longValue,
                    Double.valueOf(response.statisticsAvg.avgOverallWNumSpeeding), "", false, active, startDate, endDate, driverRatingType);

        } else if (driverRatingType == DRIVER_RATING_TYPE_TREND.QUICK_LANE_CHANGES) {
            trendFragment.setValues(DrillDownItem.DD_ITEM_TYPE.QUICK_LANE_CHANGE, valuesLaC, response, interval,  shortValue, longValue,
                    Double.valueOf(response.statisticsAvg.avgOverallWNumDirectionChange), "", false, active, startDate, endDate, driverRatingType);

        }
    }

    /**
     * Rating types are passed between screens by name through KEY_DRIVER_RATING_TYPE, so renaming
     * a constant changes the extra value it accepts.
     */
    public enum DRIVER_RATING_TYPE_TREND {

        HARSH_ACCELERATION,
        HARSH_BRAKING,
        CORNERING,
        SPEEDING,
        QUICK_LANE_CHANGES;

        public String getTitle(Context context) {
            switch (this) {
                case HARSH_ACCELERATION:
                    return context.getResources().getString(R.string.EVENTS_ACCELERATIONS);
                case HARSH_BRAKING:
                    return context.getResources().getString(R.string.EVENTS_BRAKING);
                case CORNERING:
                    return context.getResources().getString(R.string.EVENTS_CORNERING);
                case SPEEDING:
                    return context.getResources().getString(R.string.TRIP_EVENT_SPEEDING);
                case QUICK_LANE_CHANGES:
                    return context.getResources().getString(R.string.TRIP_EVENT_CHANGES);
            }
            // Reached only if a constant has no case above; the compiler requires a return after a
            // switch over an enum.
            return context.getResources().getString(R.string.EVENTS_ACCELERATIONS);
        }
    }
}
