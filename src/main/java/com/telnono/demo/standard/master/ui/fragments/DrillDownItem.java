/*
 * Builds one row of a drill-down list: it inflates a layout into the given container, then fills
 * in a title, a value, an optional axis label and right-hand value, a segmented progress bar and
 * up to three stars. The constructor runs initViews and then initData. The order matters, because
 * initData writes to the views that initViews looks up. Afterwards a caller can register a click
 * listener, show stars, or call startAnimator to fill and widen the progress bar. A click on the
 * row is passed to the listener only for rows built with hasChildren.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.util.ApiUtils;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Drill Down View Item
 *
 */

public class DrillDownItem implements View.OnClickListener{

    /**
     * Each constant carries the string resource of its row title; the second argument is -1 for
     * every constant that takes one.
     */
    public enum DD_ITEM_TYPE{
        OVERALL (R.string.BUTTON_TOTAL, -1),
        HARSH_ACCELERATION (R.string.EVENTS_ACCELERATIONS, -1),
        HARSH_BRAKING(R.string.EVENTS_BRAKING, -1),
        CORNERING(R.string.EVENTS_CORNERING, -1),
        QUICK_LANE_CHANGE(R.string.QUICK_LANE_CHANGE, -1),
        SPEEDING(R.string.TRIP_EVENT_SPEEDING, -1),
        TOTAL_DRIVEN_KILOMETERS(R.string.USAGE_TOTAL_KM, -1),
        WORKING_DAYS_DRIVEN_KILOMETERS(R.string.WORKING_DAYS_KM, -1),
        WEEKEND_DAYS_DRIVEN_KILOMETERS(R.string.WEEKEND_DAYS_KM, -1),
        NIGHT_DRIVEN_KILOMETERS(R.string.USAGE_NIGHTTIME, -1),
        DAY_DRIVEN_KILOMETERS(R.string.USAGE_DAYTIME, -1),
        DRIVING_TIME(R.string.DRIVING_TIME, -1),
        STOP_TIME(R.string.STOP_TIME, -1),
        ROAD_TYPES(R.string.USAGE_ROAD_TYPES, -1),
        MONDAY(R.string.TIME_MONDAY, -1),
        TUESDAY(R.string.TIME_TUESDAY, -1),
        WEDNESDAY(R.string.TIME_WEDNESDAY, -1),
        THURSDAY(R.string.TIME_THURSDAY, -1),
        FRIDAY(R.string.TIME_FRIDAY, -1),
        SATURDAY(R.string.TIME_SATURDAY, -1),
        SUNDAY(R.string.TIME_SUNDAY, -1),
        URBAN(R.string.STATISTICS_ROADS_URBAN, -1),
        EXTRA_URBAN(R.string.STATISTICS_ROADS_EXTRA_URBAN, -1),
        HIGHWAY(R.string.STATISTICS_ROADS_HIGHWAY, -1),
        TOTAL_DRIVEN_TIME(R.string.TOTAL_DRIVEN_TIME, -1),
        ECO_INDEX(R.string.ECO_INDEX, -1),
        FUEL(R.string.FUEL, -1),
        ECO_DRIVING(R.string.ECO_DRIVING, -1),
        CO2(R.string.CO2, -1),
        CO(R.string.CO, -1),
        /**
         * This constructor leaves attrResTitle at 0, so getItemName has no resource to load and
         * returns "N/A".
         */
        OTHER("Other");

        private int attrResTitle;
        private String itemName;
        private int attrResInfo;
        private String itemInfo;

        DD_ITEM_TYPE(int attrResTitle, int attrResInfo) {
            this.attrResInfo=attrResInfo;
            this.attrResTitle = attrResTitle;
        }

        /**
         * Returns "N/A" if the resource lookup throws for any reason; for example, resource id 0
         * raises a not-found exception that is caught here.
         */
        public String getItemName(Activity context) {
            String name = "N/A";
            try {
                name = context.getResources().getString(attrResTitle);
            } catch (Exception e) {
            }
            return name;
        }
    DD_ITEM_TYPE(String s) {
            this.itemName = s;
        }

    }

    /**
     * CONTINUOUS rows show a rating word from the active progress portion; DISCRETE rows show a
     * formatted number or a text.
     */
    public enum MEASURE_TYPE{
        DISCRETE, CONTINUOUS;
    }

    static final int INTERVAL_MONTHLY = 12;
    static final int INTERVAL_WEEKLY = 48;
    /**
     * Passed as interpolatedScore to mark an overall row; initViews then hides the progress bar.
     */
    static final int INTERVAL_OVERALL = -1;

    private DD_ITEM_TYPE type;

    private OnDrillDownItemClick onDrillDownItemClick;

    private Activity activity;
    private MEASURE_TYPE measureType;

    private View item;
    private TextView title;
    private TextView value;
    private ViewGroup container;
    private HorizontalSegmentProgressBar progressBar;
    private ImageView[] stars;
    private TextView axisValue;
    private View bottomBorder;
    private TextView tvRightValue;
    private String unit;
    private String dfPattern;


    /**
     * Value of the current drill down item
     */
    private double score;

    /**
     * interpolated score for monthly, weekly or overall
     */
    private int interpolatedScore;

    /**
     * ratio between the inserted score and the interpolated score
     */
    private double ratio;

    /**
     * Segmented ProgressBar portions
     */
    private HorizontalSegmentProgressBar.HorizontalSegment[] portions;

    /**
     * the view contains a value that can be drilled to other view
     */
    private boolean hasChildren;

    private String axisLabel;

    /**
     * Shown in its own view when it is non-empty, and used as the main value text when score is
     * the sentinel -1.
     */
    private String rightValue;


    public DrillDownItem(Activity activity,
                         DD_ITEM_TYPE type,
                         double score,
                         int interpolatedScore,
                         ViewGroup container,
                         HorizontalSegmentProgressBar.HorizontalSegment[] portions,
                         MEASURE_TYPE measureType,
                         String unit,
                         boolean hasChildren,
                         String axisLabel,
                         String rightValue,
                         String dfPattern) {
        this.activity = activity;
        this.measureType = measureType;
        this.unit = unit;
        this.type = type;
        this.score = score;
        this.interpolatedScore = interpolatedScore;
        this.portions = portions;
        this.container = container;
        // Double division, so a zero interpolatedScore gives Infinity or NaN rather than an
        // exception; for example, score 30 with interpolatedScore 60 gives 0.5.
        this.ratio = score/interpolatedScore;
        this.hasChildren = hasChildren;
        this.axisLabel = axisLabel;
        this.rightValue = rightValue;
        this.dfPattern = dfPattern;

        // Views must exist before initData fills them.
        initViews();
        initData();
    }

    private void initViews(){

        // Inflated against the container for its layout params, but not attached automatically,
        // and then added explicitly on the next lines.
        item = LayoutInflater.from(activity).inflate(R.layout.layout_drilldown_item, container, false);
        bottomBorder = item.findViewById(R.id.ddBottomBorder);

        container.addView(item);
        title = (TextView) item.findViewById(R.id.textViewDDTitle);
        value = (TextView) item.findViewById(R.id.textViewDDValue);
        if (unit == null) {
            value.setVisibility(View.GONE);
        }
        // The title is resolved through BaseActivity.getInstance() rather than the activity passed
        // in.
        title.setText(type.getItemName(BaseActivity.getInstance()));
        // Only rows with children get the click listener and the right arrow; other rows get no
        // drawable and right-aligned text.
        if(hasChildren){
            item.setOnClickListener(this);
            value.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_right,0);
        } else{
            value.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            value.setGravity(Gravity.RIGHT);
        }

        progressBar = (HorizontalSegmentProgressBar) item.findViewById(R.id.horizontalSegmentProgressBarDD);
        // Weekday rows keep the bar's space but hide it.
        if (type == DD_ITEM_TYPE.MONDAY || type == DD_ITEM_TYPE.TUESDAY || type == DD_ITEM_TYPE.WEDNESDAY || type == DD_ITEM_TYPE.THURSDAY || type == DD_ITEM_TYPE.FRIDAY || type == DD_ITEM_TYPE.SATURDAY || type == DD_ITEM_TYPE.SUNDAY)
            progressBar.setVisibility(View.INVISIBLE);
        // When unit is null, the value view ends up visible after all and the progress bar is
        // hidden.
        if (unit == null) {
            value.setVisibility(View.VISIBLE);
            setProgressVisibility(false);
        }
        if (interpolatedScore == INTERVAL_OVERALL) {
            setProgressVisibility(false);
        }
        // The three star views stay as the layout defines them until setStarsVisibility shows some
        // of them.
        stars = new ImageView[3];
        stars[0] = (ImageView) item.findViewById(R.id.star1);
        stars[1] = (ImageView) item.findViewById(R.id.star2);
        stars[2] = (ImageView) item.findViewById(R.id.star3);
        axisValue = (TextView) item.findViewById(R.id.textViewDDAxisLabel);
        if (axisLabel!=null) {
            axisValue.setVisibility(View.VISIBLE);
            axisValue.setText(axisLabel);
        }
        else
            axisValue.setVisibility(View.GONE);

        tvRightValue = (TextView) item.findViewById(R.id.textViewDDRightValue);

        // A null or empty right value hides its view entirely.
        if (rightValue!=null && !rightValue.isEmpty()) {
            tvRightValue.setVisibility(View.VISIBLE);
            tvRightValue.setText(rightValue);
        }

        else tvRightValue.setVisibility(View.GONE);

        // The "tracklink" build flavor changes the fonts and colors of the title and value.
        if (BuildConfig.FLAVOR.equals("tracklink")){
            title.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(activity));
            value.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(activity));
            title.setTextColor(activity.getResources().getColor(R.color.tracklink_colorBaseBlueDark));
            value.setTextColor(activity.getResources().getColor(R.color.tracklink_colorBaseBlueText));
        }
    }

    public void setOnDrillDownItemClickListener(OnDrillDownItemClick listener){
        this.onDrillDownItemClick = listener;
    }

    private void initData(){

        // The portions must be set before getActivePortion is read below.
        progressBar.setPortions(portions);
        String poor = activity.getResources().getString(R.string.DASHBOARD_FEEDBACK_POOR);
        String good = activity.getResources().getString(R.string.DASHBOARD_FEEDBACK_GOOD);
        String excellent = activity.getResources().getString(R.string.DASHBOARD_FEEDBACK_EXCELLENT);

        int activePortion = progressBar.getActivePortion();
        // For example, active portion 0 shows the excellent text, 1 shows good, and any other
        // index shows poor.
        if(measureType==MEASURE_TYPE.CONTINUOUS)
            value.setText(activePortion == 0 ? excellent : activePortion == 1 ? good : poor);
        else {
            // A score of -1 marks a row with no number: it shows rightValue followed by the unit,
            // or a single space when unit is null, and hides the axis label.
            if (score == -1) {
                String s = unit != null ? rightValue + " " + unit : " ";
                value.setText(s);
                axisValue.setVisibility(View.GONE);
            }
            else {
                // A unit longer than three characters is shown by itself instead of a number.
                if (unit!=null && unit.length() > 3) {
                    value.setText(unit);
                } else {
                    // The English locale fixes the decimal separator as a dot; for example, the
                    // pattern "#.#" turns score 12.34 with unit "km" into "12.3 km".
                    NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
                    DecimalFormat df = (DecimalFormat) nf;
                    df.applyPattern(dfPattern);
                    String fScore = df.format(score);
                    String s = unit != null ? fScore + " " + unit : " ";
                    value.setText(s);
                }
            }
        }

        // The value text is shrunk to 15sp on screens that ApiUtils reports as 4-inch.
        if(ApiUtils.is4InchScreen(activity.getWindowManager().getDefaultDisplay()))
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

    }

    /**
     * Shows the first min(num, 3) stars; zero or negative values change nothing, and stars are
     * never hidden here.
     */
    public void setStarsVisibility(int num){
        if(num>=1) {
            for (int i = 0; i < num && i<stars.length; i++)
                stars[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two animations start together: the progress grows from 0 to interpolatedScore over 800 ms
     * while the bar widens from 0 to full width over 400 ms.
     */
    public void startAnimator(){

        ValueAnimator animTotal = ValueAnimator.ofInt(0, interpolatedScore);
        animTotal.setDuration(800);
        animTotal.setInterpolator(new DecelerateInterpolator());
        animTotal.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                progressBar.setProgress(val);
            }
        });
        animTotal.start();

        // Only scaleX changes, so the bar grows sideways while its height stays fixed.
        ValueAnimator animScale = ValueAnimator.ofFloat(0f,1f);
        animScale.setDuration(400);
        animScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                progressBar.setScaleX(value);
            }
        });
        animScale.start();

    }

    /**
     * Hiding uses INVISIBLE, not GONE, so the row keeps its height and alignment.
     */
    public void setProgressVisibility(boolean isVisible){
        if(isVisible)
            progressBar.setVisibility(View.VISIBLE);
        else progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The listener is attached only when hasChildren is true, and nothing happens if no
        // callback has been set.
        if(v==item && onDrillDownItemClick!=null)
            onDrillDownItemClick.onDrillDownItemClick(type);
    }

    public View getView() {
        return item;
    }

    /**
     * Receives the type of the row that was tapped, so the caller can open that item's child view.
     */
    public interface OnDrillDownItemClick {
        void onDrillDownItemClick(DD_ITEM_TYPE type);
    }
}
