/*
 * Shows a drill-down statistics screen built from a cached statistics response. onCreate reads the
 * selected item type and interval from the launching Intent and takes the drill-down response from
 * CachedConstants. initBar then picks how many bars to create and which item types to build, and
 * populateDBBar works out each item's value and percentage from statistics[0], writes the large
 * header value and subtitle, and stores a DrillDownItem in progressBars at a per-type slot.
 * initAnimators starts the bars' animations on staggered timers, one per slot. A click on a
 * drillable bar reopens this activity for the clicked type, passing on the interval and the
 * current period text. An App Indexing client is built in onCreate, and onStart and onStop connect
 * and disconnect it.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.util.ApiUtils;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar.HorizontalSegment;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil.TypefacePacifico;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem.DD_ITEM_TYPE;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem.MEASURE_TYPE;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.ConcurrentUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Drill down details screen.
 * <br/><br/>
 * Shows details from the cached drill down statistics according to the
 * drill down type selected, with one progress bar per sub item.
 */
public class DrillDownDetailsActivity extends BaseActivity implements
		DrillDownItem.OnDrillDownItemClick {
	
    /**
     * Interval codes. Only the weekly value is used in this class, as the default when the Intent
     * carries none.
     */
    private static final int INTERVAL_MONTHLY = 12;
    private static final int INTERVAL_WEEKLY = 48;
    private static final int INTERVAL_OVERALL = -1;
	
	/**
	 * Intent extra keys. This activity reads them in onCreate and initViews and writes them again
	 * in onDrillDownItemClick.
	 */
	public static final String KEY_DRILLDOWN_POSITION = "drilldown_position";
	public static final String KEY_DRILLDOWN_PERIOD = "drilldown_period";
	public static final String KEY_DRILLDOWN_DETAILS_TYPE = "drilldown_type";
    public static final String KEY_DRILLDOWN_INTERVAL_TYPE = "drilldown_interval_type";

	protected TextView valueTextView;
	protected TextView subtitle;
	protected StatisticsApiResponse globalStatistics;
    /**
     * Drill-down response taken from the cache in onCreate. Every figure on this screen is read
     * from its first statistics element.
     */
    private StatisticsApiResponse statistics;

	private ViewGroup background;
	private ViewGroup barsContainer;
	private ScrollView scrollContainerView;
	protected TextView info;

	// holds the maximum amount of progress allowed by a progress bar.
	private final static int PROGRESS_LIMIT = 100;
	/**
	 * Header subtitle view. Unlike subtitle, its text is passed on as the period when a child
	 * screen is opened.
	 */
	private STextView subTitle;
	/**
	 * Colour of the filled bar segment. initViews sets it, and populateDBBar reads it when it
	 * builds each bar.
	 */
	public int progressBarColor;
	private ViewGroup mainContainer;
	
	/**
	 * Bars indexed by slot. initBar sizes the array and populateDBBar fills it by computed index;
	 * initAnimators skips any slot left null.
	 */
	private DrillDownItem[] progressBars;

	private DrillDownItem.DD_ITEM_TYPE drillDownType;

	/**
	 * Passed unchanged to every drill-down screen opened from this one.
	 */
	private int interval;

	/**
	 * Android Activity lifecycle Override.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
    	DateUtil.addActivity(this);
    	
		// Both initViews and initBar switch on this type, so it is read before any view setup.
		drillDownType = (DD_ITEM_TYPE) getIntent().getSerializableExtra(KEY_DRILLDOWN_DETAILS_TYPE);

		// Default is Weekly (if not passed)
        interval = getIntent().getIntExtra(KEY_DRILLDOWN_INTERVAL_TYPE,INTERVAL_WEEKLY);
        
        // Taken from the cache rather than requested here, so this screen shows whatever response
        // was cached last.
        statistics = CachedConstants.getInstance().getDrilldownStatisticsResponse();

		setContentView(R.layout.activity_drilldown_details);

		initBar();
		
		// The client is only built here; onStart and onStop manage its connection.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
	
	/**
     * Initializes all necessary view components.
     */
    @Override
    protected ActivityHeader initViews() {
    	valueTextView = (TextView) findViewById(R.id.textViewDrillDownValue);
		subtitle = (TextView) findViewById(R.id.textViewDrillDownSubtitle);
		background = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
		barsContainer = (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer);
		scrollContainerView = (ScrollView) findViewById(R.id.scrollViewFragmentDashboard);
		info = (TextView) findViewById(R.id.textViewDrillDownInfo);
		subTitle = (STextView) findViewById(R.id.textViewHeaderSubtitle);
		// Resolves the same layout id as background, and this reference is the one recoloured
		// below.
		mainContainer = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
		
		setHeaderTextColor(getResources().getColor(R.color.text_boxes_white));
		setBackIcon(R.drawable.icon_back_white);
		
		TextView rightOptionMenu = (TextView) findViewById(R.id.textViewHeaderRightOption);
		
		// The matching build flavour gets fixed colours and a thin typeface. Every other flavour
		// picks the bar colour by type and also tints the header with it. In that branch a type
		// outside the four cases leaves progressBarColor at its int default of 0.
		if(BuildConfig.FLAVOR.equals("tracklink")){
			progressBarColor = getResources().getColor(R.color.tracklink_colorBaseBlueLight);
			mainContainer.setBackgroundColor(getResources().getColor(R.color.tracklink_colorBaseBlue));
			valueTextView.setTypeface(TypefacePacifico.HammerThin.getTypeface(this));
			subtitle.setTypeface(TypefacePacifico.HammerThin.getTypeface(this));
		}else{
			switch (drillDownType) {
			case TOTAL_DRIVEN_KILOMETERS:
				progressBarColor = getResources().getColor(R.color.total_km_progress_bar);
				break;
			case DAY_DRIVEN_KILOMETERS	:
				progressBarColor = getResources().getColor(R.color.day_km_progress_bar);
				break;
			case NIGHT_DRIVEN_KILOMETERS:
				progressBarColor = getResources().getColor(R.color.night_km_progress_bar);
				break;
			case TOTAL_DRIVEN_TIME:
				progressBarColor = getResources().getColor(R.color.total_time_progress_bar);
				break;
			}
			setHeaderBackgroundColor(progressBarColor);
			mainContainer.setBackgroundColor(progressBarColor);
		}
		
		rightOptionMenu.measure(0,0);
        rightOptionMenu.getMeasuredWidth();		
			
		// Header title is the type's display name and its subtitle is the period string from the
		// Intent, which is null when the extra is absent.
		return new ActivityHeader(true,drillDownType.getItemName(this), getIntent().getStringExtra(KEY_DRILLDOWN_PERIOD),null);
	}
	
	/**
	 * The right header option does nothing on this screen.
	 */
	@Override
	protected void onRightOptionMenuClick() {
    	
    }
	
	/**
	 * Sizes progressBars for the slots populateDBBar will fill, then builds each bar in order. For
	 * example, TOTAL_DRIVEN_KILOMETERS builds no bar for itself and puts seven weekday bars in
	 * slots 0 to 6.
	 */
	private void initBar() {
		
		// One slot suffices for single-item types, such as a single weekday, where the selected
		// item goes in slot 0.
		int childCount = 1;
		
		if (drillDownType == DD_ITEM_TYPE.TOTAL_DRIVEN_TIME) {
			childCount = 2;
		} else if (drillDownType == DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
			childCount = 7;
		} else if (drillDownType == DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS){
			// Six slots: the working-days bar goes in slot 0 and Monday to Friday take the
			// not-selected branch, landing in slots 1 to 5.
			childCount = 6;
		}  else if (drillDownType == DD_ITEM_TYPE.ROAD_TYPES){
			childCount = 3;
		} else if (drillDownType == DD_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS){
			childCount = 2;
		}

		progressBars = new DrillDownItem[childCount];
		
		if (drillDownType == DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
			populateDBBar(DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS);
			populateDBBar(DD_ITEM_TYPE.MONDAY);
			populateDBBar(DD_ITEM_TYPE.TUESDAY);
			populateDBBar(DD_ITEM_TYPE.WEDNESDAY);
			populateDBBar(DD_ITEM_TYPE.THURSDAY);
			populateDBBar(DD_ITEM_TYPE.FRIDAY);
			populateDBBar(DD_ITEM_TYPE.SATURDAY);
			populateDBBar(DD_ITEM_TYPE.SUNDAY);
		} else if (drillDownType == DD_ITEM_TYPE.TOTAL_DRIVEN_TIME) {
			populateDBBar(DD_ITEM_TYPE.DRIVING_TIME);
			populateDBBar(DD_ITEM_TYPE.STOP_TIME);
		} else if (drillDownType == DD_ITEM_TYPE.MONDAY || drillDownType == DD_ITEM_TYPE.TUESDAY 
				|| drillDownType == DD_ITEM_TYPE.WEDNESDAY || drillDownType == DD_ITEM_TYPE.THURSDAY 
				|| drillDownType == DD_ITEM_TYPE.FRIDAY
				|| drillDownType == DD_ITEM_TYPE.SATURDAY
				|| drillDownType == DD_ITEM_TYPE.SUNDAY) {
			populateDBBar(drillDownType);
		} else if (drillDownType == DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS) {
			populateDBBar(DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS);
			populateDBBar(DD_ITEM_TYPE.MONDAY);
			populateDBBar(DD_ITEM_TYPE.TUESDAY);
			populateDBBar(DD_ITEM_TYPE.WEDNESDAY);
			populateDBBar(DD_ITEM_TYPE.THURSDAY);
			populateDBBar(DD_ITEM_TYPE.FRIDAY);
		} else if (drillDownType == DD_ITEM_TYPE.ROAD_TYPES) {
			
			// Percentages are parsed as strings, so a null or non-numeric field throws here.
			double urbanValue = Double.valueOf(statistics.statistics[0].cityDrivingDistancePercentage);
			double extraUrbanValue = Double.valueOf(statistics.statistics[0].extraUrbanDrivingDistancePercentage);
			double highwayValue = Double.valueOf(statistics.statistics[0].highwayDrivingDistancePercentage);
			
			// Calls go in descending order of share, and ties favour highway, then urban. For
			// example, urban 40, extra-urban 40 and highway 20 gives URBAN, EXTRA_URBAN, HIGHWAY.
			// Each type's slot stays fixed (URBAN 0, EXTRA_URBAN 1, HIGHWAY 2), so animation order
			// follows slots, not this sort.
			if (highwayValue >= urbanValue && highwayValue >= extraUrbanValue) {
				populateDBBar(DD_ITEM_TYPE.HIGHWAY);
				if (urbanValue >= extraUrbanValue) {
					populateDBBar(DD_ITEM_TYPE.URBAN);
					populateDBBar(DD_ITEM_TYPE.EXTRA_URBAN);
				} else {
					populateDBBar(DD_ITEM_TYPE.EXTRA_URBAN);
					populateDBBar(DD_ITEM_TYPE.URBAN);
				} 
			} else if (urbanValue >= highwayValue && urbanValue >= extraUrbanValue) {
				populateDBBar(DD_ITEM_TYPE.URBAN);
				if (highwayValue >= extraUrbanValue) {
					populateDBBar(DD_ITEM_TYPE.HIGHWAY);
					populateDBBar(DD_ITEM_TYPE.EXTRA_URBAN);
				} else {
					populateDBBar(DD_ITEM_TYPE.EXTRA_URBAN);
					populateDBBar(DD_ITEM_TYPE.HIGHWAY);
				}
			} else {
				populateDBBar(DD_ITEM_TYPE.EXTRA_URBAN);
				if (highwayValue >= urbanValue) {
					populateDBBar(DD_ITEM_TYPE.HIGHWAY);
					populateDBBar(DD_ITEM_TYPE.URBAN);
				} else {
					populateDBBar(DD_ITEM_TYPE.URBAN);
					populateDBBar(DD_ITEM_TYPE.HIGHWAY);
				}
			}
			
		}  else if (drillDownType == DD_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS) {
			// Saturday and Sunday take the not-selected branch, landing in slots 0 and 1.
			populateDBBar(DD_ITEM_TYPE.SATURDAY);
			populateDBBar(DD_ITEM_TYPE.SUNDAY);
		}else {
			populateDBBar(drillDownType);
		}

		initAnimators();
	}

	/**
	 * Computes one item's value, bar percentage, unit text and slot, and updates the header value
	 * and subtitle as it goes. Every case reads statistics[0]. A bar is built for every item
	 * except the two totals, and a second switch then overrides the header text per type.
	 */
	private void populateDBBar(DD_ITEM_TYPE item) {

		int barProgress = 0;
		int index = 0;

		double value = 0;
		
		boolean drillable = false;
		
	    // The pattern gives whole numbers with no grouping and English digits; for example,
	    // 12345.6 formats as "12346".
	    NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
	    DecimalFormat df = ((DecimalFormat)nf);
	    String pattern = "######";
	    df.applyPattern(pattern);
	    
		String measureT = null;
	    String description1 = null;
  	    String description2 = null;

		// Colour pair for the filled segment; the remainder segment uses {0, 0}.
		final int[] progressColors = new int[] { progressBarColor, 0 };
		
		boolean withKids = false;

		// The two totals only set header text; every other item also gets a bar.
		if (DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS != item && DD_ITEM_TYPE.TOTAL_DRIVEN_TIME != item) {
			withKids = true;
		}
		
		switch (item) {
		
		case TOTAL_DRIVEN_KILOMETERS:
			// Distances arrive in metres and are shown as rounded kilometres.
			value = Math.round(Double.valueOf(statistics.statistics[0].totalDistance)/ 1000);
			
			StatisticsApiResponse stats = CachedConstants.getInstance().getStatisticsApiResponse();

			// Percentage of this distance relative to the cached statistics' total distance
			barProgress = (int) (value / (Double.valueOf(stats.statistics[0].totalDistance) / 1000) * 100);

			String mainTitle = df.format(((int)value)) + " km";
			valueTextView.setText(mainTitle);
			subtitle.setText(getResources().getString(R.string.USAGE_TOTAL_KM_DESCRIPTION));

			// Set to -1 once the header text is written, so nothing after this uses the distance.
			value = -1;
			
			measureT = "%";
			break;

		case DAY_DRIVEN_KILOMETERS:
			value = Math.round(Double.valueOf(statistics.statistics[0].dailyDrivingDistance)/ 1000);
			
			String daykmtitle = df.format(((int)value)) + " km"; 
			valueTextView.setText(daykmtitle);
			subtitle.setText(getResources().getString(R.string.USAGE_DAYTIME_DESCRIPTION));
		
			// The stored percentage is rounded and shown both as the bar and, formatted, as
			// description2.
			barProgress = (int) Math.round(Double.valueOf(statistics.statistics[0].dailyDrivingDistancePercentage));
			// The bar receives -1 instead of the distance.
			value = -1;
			
			measureT = "%";
			description2 = df.format(Double.valueOf(barProgress));
			description1 = null;
			break;
		case NIGHT_DRIVEN_KILOMETERS:
			value = Math.round(Double.valueOf(statistics.statistics[0].nightlyDrivingDistance)/ 1000);
			
			String nightkmtitle = df.format(((int)value)) + " km";
			valueTextView.setText(nightkmtitle);
			subtitle.setText(getResources().getString(R.string.USAGE_NIGHTTIME_DESCRIPTION));
		
			barProgress = (int) Math.round(Double.valueOf(statistics.statistics[0].nightlyDrivingDistancePercentage));
			value = -1;
			
			measureT = "%";
			description2 = df.format(Double.valueOf(barProgress));
			description1 = null;
			break;
		case MONDAY:
			
			if (drillDownType == DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
			
				drillable = false;
				value = Math.round(Double.valueOf(statistics.statistics[0].mondayDrivingDistance)/ 1000);
				// Dividing metres by 100000 gives one percent of the total in km, so this is the
				// day's share in percent. For example, 12 km against 80000 m gives 12 / 0.8 = 15.
				barProgress = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/ 100000));
				measureT = "km";
				// Under total kilometres, slots follow the week order from Monday, 0 through 6.
				index = 0;

			} else {
			
				// Only the screen for this very day fills in values. On any other screen the bar
				// keeps zero values and takes only a slot.
				if (drillDownType == item) {
					index = 0;
					value = Math.round(Double.valueOf(statistics.statistics[0].mondayDrivingDistancePercentage));
					barProgress = (int) value;
					measureT = "%";
					
					valueTextView.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].mondayDrivingDistance) / 1000)));
					subtitle.setText(getString(R.string.DAY_KILOMETERS_DESCRIPTION));
				} else {					
					// Slot after the working-days bar, which holds slot 0.
					index = 1;
				}
			}
			
			break;
		case TUESDAY:
			
			if (drillDownType == DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
				
				drillable = false;
				value = Math.round(Double.valueOf(statistics.statistics[0].tuesdayDrivingDistance)/ 1000);
				barProgress = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/ 100000));
				measureT = "km";
				index = 1;

			} else {
				
				if (drillDownType == item) {
					index = 0;
					value = Math.round(Double.valueOf(statistics.statistics[0].tuesdayDrivingDistancePercentage));
					barProgress = (int) value;
					measureT = "%";
					
					valueTextView.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].tuesdayDrivingDistance) / 1000)));
					subtitle.setText(getString(R.string.DAY_KILOMETERS_DESCRIPTION));
				} else {
					index = 2;
				}
			}
			
			break;
		case WEDNESDAY:
			
			if (drillDownType == DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
				
				drillable = false;
				value = Math.round(Double.valueOf(statistics.statistics[0].wednesdayDrivingDistance)/ 1000);
				barProgress = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/ 100000));
				measureT = "km";
				index = 2;

			} else {
			
				if (drillDownType == item) {
					index = 0;
					value = Math.round(Double.valueOf(statistics.statistics[0].wednesdayDrivingDistancePercentage));
					barProgress = (int) value;
					measureT = "%";
					
					valueTextView.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].wednesdayDrivingDistance) / 1000)));
					subtitle.setText(getString(R.string.DAY_KILOMETERS_DESCRIPTION));
				} else {
					index = 3;
				}
			}
			
			break;
		case THURSDAY:
			
			if (drillDownType == DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
				
				drillable = false;
				value = Math.round(Double.valueOf(statistics.statistics[0].thursdayDrivingDistance)/ 1000);
				barProgress = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/ 100000));
				measureT = "km";
				index = 3;

			} else {
			
				if (drillDownType == item) {
					index = 0;
					value = Math.round(Double.valueOf(statistics.statistics[0].thursdayDrivingDistancePercentage));
					barProgress = (int) value;
					measureT = "%";
					
					valueTextView.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].thursdayDrivingDistance) / 1000)));
					subtitle.setText(getString(R.string.DAY_KILOMETERS_DESCRIPTION));
				} else {
					index = 4;
				}
			}
			
			break;
		case FRIDAY:
			
			if (drillDownType == DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
				
				drillable = false;
				value = Math.round(Double.valueOf(statistics.statistics[0].fridayDrivingDistance)/ 1000);
				barProgress = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/ 100000));
				measureT = "km";
				index = 4;

			} else {
			
				if (drillDownType == item) {
					index = 0;
					value = Math.round(Double.valueOf(statistics.statistics[0].fridayDrivingDistancePercentage));
					barProgress = (int) value;
					measureT = "%";
					
					valueTextView.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].fridayDrivingDistance) / 1000)));
					subtitle.setText(getString(R.string.DAY_KILOMETERS_DESCRIPTION));
				} else {
					index = 5;
				}
			}
			
			break;
		case SATURDAY:
			
			if (drillDownType == DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
				
				drillable = false;
				value = Math.round(Double.valueOf(statistics.statistics[0].saturdayDrivingDistance)/ 1000);
				barProgress = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/ 100000));
				measureT = "km";
				index = 5;

			} else {
			
				if (drillDownType == item) {
					index = 0;
					value = Math.round(Double.valueOf(statistics.statistics[0].saturdayDrivingDistancePercentage));
					barProgress = (int) value;
					measureT = "%";
					
					valueTextView.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].saturdayDrivingDistance) / 1000)));
					subtitle.setText(getString(R.string.DAY_KILOMETERS_DESCRIPTION));
				} else {
					// Weekend layout: Saturday takes slot 0 and Sunday slot 1.
					index = 0;
				}
			}
			
			break;
		case SUNDAY:
			
			if (drillDownType == DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) {
				
				drillable = false;
				value = Math.round(Double.valueOf(statistics.statistics[0].sundayDrivingDistance)/ 1000);
				barProgress = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/ 100000));
				measureT = "km";
				index = 6;

			} else {
			
				if (drillDownType == item) {
					index = 0;
					value = Math.round(Double.valueOf(statistics.statistics[0].sundayDrivingDistancePercentage));
					barProgress = (int) value;
					measureT = "%";
					
					valueTextView.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].sundayDrivingDistance) / 1000)));
					subtitle.setText(getString(R.string.DAY_KILOMETERS_DESCRIPTION));
				} else {
					index = 1;
				}
			}
			
			break;
		case DRIVING_TIME:
			drillable = false;
			
			// Dates are epoch milliseconds. The period's end is capped at today's midnight, so an
			// ongoing period counts only elapsed days.
			long toDate = Long.parseLong(statistics.statistics[0].toDate);

			long currentTime = DateUtil.getCurrentDateAtMidnight();

			if (toDate > currentTime)
			{
				toDate = currentTime;
			}
			
			long fromAtMidnight = Long.parseLong(statistics.statistics[0].fromDate);
			
			// Percentage of the period (from date up to the end date, capped at today) spent driving.
			
			value = Math.round(Double.valueOf(statistics.statistics[0].totalTime));
			index = 0;
			// Driving seconds as a percentage of the period in seconds. For example, 30240 s over
			// 7 days (604800 s) gives 5. With a zero-length period the double division yields
			// infinity or NaN before the cast.
			double percentage = (value / ((toDate - fromAtMidnight) / 1000) * 100);
			barProgress = (int) percentage;
			measureT = DateUtil.getDurationFromSeconds((int) value);
	    	
			subtitle.setText(getResources().getString(R.string.USAGE_TOTAL_TIME_DESCRIPTION));
			
			break;
		case STOP_TIME:
			drillable = false;

			long to = Long.parseLong(statistics.statistics[0].toDate);

			long current = DateUtil.getCurrentDateAtMidnight();

			if (to > current)
			{
				to = current;
			}
			
			long fromAtMidnight2 = Long.parseLong(statistics.statistics[0].fromDate);
			
			// Stop time is the rest of the period (capped at today) not spent driving.
			
			value = Math.round((to - fromAtMidnight2) / 1000 - Math.round(Double.valueOf(statistics.statistics[0].totalTime)));
			index = 1;
			double percentage1 = (value / ((to - fromAtMidnight2) / 1000) * 100);
			barProgress = (int) percentage1;
			measureT = DateUtil.getDurationFromSeconds((int) value);
	    	
			// The second switch below overwrites this header text for STOP_TIME.
			valueTextView.setText(String.valueOf((int) (Double.valueOf(statistics.statistics[0].totalDistance) / 1000)));
			subtitle.setText(DrillDownItem.DD_ITEM_TYPE.DRIVING_TIME.getItemName(this));
			
			break;
		case URBAN:
			index = 0;
			value = Math.round(Double.valueOf(statistics.statistics[0].cityDrivingDistancePercentage));
			barProgress = (int) value;
			measureT = "%";
			
			break;
		case EXTRA_URBAN:
			// On a single road-type screen the item itself takes slot 0; otherwise its fixed slot
			// in the road-types layout applies.
			index = drillDownType == item ? 0 : 1;
			value = Math.round(Double.valueOf(statistics.statistics[0].extraUrbanDrivingDistancePercentage));
			barProgress = (int) value;
			measureT = "%";
			
			break;
		case HIGHWAY:
			index = drillDownType == item ? 0 : 2;
			value = Math.round(Double.valueOf(statistics.statistics[0].highwayDrivingDistancePercentage));
			barProgress = (int) value;
			measureT = "%";
			
			break;
		case OTHER:
			index = drillDownType == item ? 0 : 3;
			value = Math.round(Double.valueOf(statistics.statistics[0].otherDrivingDistancePercentage));
			barProgress = (int) value;
			measureT = "%";
			
			break;
		case WORKING_DAYS_DRIVEN_KILOMETERS:
			// A missing working-day distance counts as zero. The value is in km, not rounded, and
			// the bar progress is that km value truncated.
			if (statistics.statistics[0].totalWorkingDayDistance == null) {
				value = 0;
			}else {
			
			value = Double.valueOf(statistics.statistics[0].totalWorkingDayDistance) / 1000;}
			barProgress = (int) value;
			index = 0;
			measureT = "Km";
			
			break;
		case ROAD_TYPES:
			value = 0;
			measureT = null;
			break;
		default:
			value = 0;
			break;
		}
				
		if (withKids) {
			
			// The two segments always add up to PROGRESS_LIMIT. For example, progress 25 gives a
			// filled 25 and an empty 75.
			progressBars[index] = new DrillDownItem(this,
					item,value,barProgress,(ViewGroup)findViewById(R.id.layoutDrillDownBarsContainer),
					new HorizontalSegment[] {
							new HorizontalSegment(barProgress, progressColors),
							new HorizontalSegment(PROGRESS_LIMIT - barProgress,
									new int[] { 0, 0 }) },
					MEASURE_TYPE.DISCRETE,measureT,drillable,description1,description2,pattern);

				// Only drillable bars get a click listener, and this method sets drillable to
				// false in every case.
				if (drillable) {
					progressBars[index].setOnDrillDownItemClickListener(this);
				}
		}
		
    	// Per-type header overrides that run after any bar is built, so they replace text set in
    	// the first switch.
    	switch (item) {
		case TOTAL_DRIVEN_TIME: 
			valueTextView.setText(df.format(value));
			subtitle.setText(item.getItemName(this));
			break;
		case CORNERING: 
			valueTextView.setText(df.format(value));
			subtitle.setText(item.getItemName(this));
			break;
		case HARSH_ACCELERATION: 
			valueTextView.setText(df.format(value));
			subtitle.setText(item.getItemName(this));
			break;
		case HARSH_BRAKING: 
			valueTextView.setText(df.format(value));
			subtitle.setText(item.getItemName(this));
			break;
		case QUICK_LANE_CHANGE: 
			valueTextView.setText(df.format(value));
			subtitle.setText(item.getItemName(this));
			break;
		case SPEEDING: 
			valueTextView.setText(df.format(value));
			subtitle.setText(item.getItemName(this));
			break;
		case WORKING_DAYS_DRIVEN_KILOMETERS: 
			valueTextView.setText(df.format(value));
			subtitle.setText(item.getItemName(this));
			// Any failure to read the percentage, such as a null field or non-numeric text, shows
			// "0%" instead.
			try {
				String percentText = Math.round(Double.valueOf(statistics.statistics[0].totalWorkingDayDistancePercentage)) + "%";
				valueTextView.setText(percentText);
			} catch (Exception e) {
				valueTextView.setText("0%");
			}
			subtitle.setText(item.getItemName(this));
			break;
		case DRIVING_TIME: 
		case STOP_TIME:
			
	    	// Both time bars show total kilometres with the total-time label.
	    	String timetitle = (String.valueOf(((int)(Double.valueOf(statistics.statistics[0].totalDistance)/ 1000)) + " km"));
	    	
			valueTextView.setText(timetitle);
	    	subtitle.setText(getResources().getString(R.string.USAGE_TOTAL_TIME_DESCRIPTION));
			break;
			
		case URBAN:
		case EXTRA_URBAN: 
		case HIGHWAY:
		case ROAD_TYPES:
			
			// Road-type screens show the total distance in km with the total-kilometres label.
			double valueDr = Math.round(Double.valueOf(statistics.statistics[0].totalDistance)/ 1000);
			String description = df.format(((int)valueDr));
			valueTextView.setText(description);
			subtitle.setText(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(this));
			break;
		}

    	// Smaller fonts for 4-inch screens.
    	if (ApiUtils.is4InchScreen(getWindowManager().getDefaultDisplay())) {
    		valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
    		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    	}
    	
    	// Long header values switch to the bundled Foco font at a smaller size. This check reruns
    	// after each item, so the text set by the last call decides.
    	if (valueTextView.getText().length() > 6) {
    		Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Foco.ttf");  
    		valueTextView.setTypeface(type);
    		valueTextView.setTextSize(80);
    		if (ApiUtils.is4InchScreen(getWindowManager().getDefaultDisplay())) {
    			valueTextView.setTextSize(70);
	    	}
    	}
	}

	/*
	 * Initializes all progress bar animators as a sequence, one per bar position.
	 * <p>
	 * With 3 progress bars, the bars at positions 0, 1 and 2 start their animation
	 * through a ConcurrentUtil implementation after 300, 600 and 900 ms.
	 * <br>
	 * @see {@link ConcurrentUtil}
	 */
	private void initAnimators() {

		// Slot j = i - 1 waits i * 300 ms, so bars animate in slot order.
		for (int i = 1; i <= progressBars.length; i++) {
			final int j = i - 1;
			new ConcurrentUtil(i * 300) {

				@Override
				public void onTimerEnd() {

					// Guards against slots that were never filled.
					if (j < progressBars.length && progressBars[j] != null) {
						progressBars[j].startAnimator();
					}
				}
			};
		}
	}

	@Override
	public void onBackPressed() {
		// Plays the reverse of the slide used when a drill-down screen is opened.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Override for {@link DrillDownItem.OnDrillDownItemClick}
	 * <br/><br/>
	 * Opens a detail {@link DrillDownDetailsActivity} screen.
	 * <br/><br/>
	 * @param type, the {@link DD_ITEM_TYPE} that was selected.
	 */
	@Override
	public void onDrillDownItemClick(DD_ITEM_TYPE type) {

		// No statistics go into the Intent; the child screen reads the same cached response.
		Intent ddI = new Intent(this, DrillDownDetailsActivity.class);
		ddI.putExtra(KEY_DRILLDOWN_INTERVAL_TYPE, interval);
		ddI.putExtra(KEY_DRILLDOWN_DETAILS_TYPE, type);
		// The header subtitle text becomes the child's period, so the child screen shows the same
		// period label.
		ddI.putExtra(KEY_DRILLDOWN_PERIOD, subTitle.getText());
		startActivity(ddI);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

    // Client for the App Indexing API.
    private GoogleApiClient client;

    /**
     * Builds a completed view action for this page; start and end each build their own copy.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("DrillDownDetails Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects before the indexing start call, which uses this client.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the indexing action while the client is still connected, then disconnects it.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
