/*
 * Draws the same column-based line chart as TrendChartLines, with colors chosen in the constructor
 * from the build flavor and, when hosted by DrivingTrendDetailsActivity, from that activity's
 * rating type. setValues stores the ChartValueReverse points, sizes the view to one column per
 * expected value and asks for a redraw. The first onDraw calls initiate, which builds the paints
 * from the chosen colors and fixes the geometry from the view's size. Each draw joins consecutive
 * present points, writes one label row per column in xAxisColor and overlays solid dots in
 * dotColor. Values use a 0–100 scale, and -1 marks a missing column.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.DrivingTrendDetailsActivity;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class TrendChartLinesReverse  extends View { 
	
	private int dateIndexOffset;
	private Paint paint;
	
	private int columnWidth;
	private int columnThird;
	private int columnCenterOffset;
	
	private int totalValuesCount;
	private ChartValueReverse [] chartValues;
	
	private int width;
	
	private int yTop;
	private int yBottom;
	
	private int textCenter;
	
	private Paint paintText; 
	private float textSize; 
	
	private Paint paintLine;
	
	private String valueShort = "w";
	private String valueLong = "Week";
	/**
	 * Set by whichever constructor runs; the one- and three-argument constructors give line and
	 * dots one resource and leave backgroundColor at 0.
	 */
	private int lineColor, xAxisColor, dotColor, backgroundColor;
	private float avg = 67;

	private boolean isInitiated = false;
	/**
	 * Pixels per value unit, the vertical span times animPercent over 100, so a value v is drawn
	 * at yBottom - ratio * v.
	 */
	private float ratio;
	
	private final float columnPix = 28;
	private final int topBottomOffset;
	private final float topBottomOffsetPix = 8;
	
	private Paint dot;
	private float radiusOuter;
	private float radiusInner;
	private Paint outerDot;

	/**
	 * Null unless the two-argument constructor gets a DrivingTrendDetailsActivity as its context.
	 */
	private DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND driverRatingType;
	
	public static class AxisValue {
		public String upper = "";
		public String lower = "";
		
		public AxisValue() {
		}
		
		public AxisValue(String upper, String lower) {
			this.upper = upper;
			this.lower = lower;
		}
	}
	
	/**
	 * Same shape as TrendChartLines.ChartValue, but a separate type, so an array of one cannot be
	 * passed to the other's setValues.
	 */
	public static class ChartValueReverse {
		
		public double value = -1;
		public AxisValue axisValue = new AxisValue();
		
		public ChartValueReverse() {
		}

		public ChartValueReverse(double value, AxisValue axisValue) {
			this.value = value;
			this.axisValue = axisValue;			
		}
	}

	/**
	 * Code-created instances: line and dots share one color resource, labels use the
	 * inactive-label color, and neither flavor nor rating type is checked.
	 */
	public TrendChartLinesReverse(Context context) {
		super(context);
		this.context = context;
		columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);
		topBottomOffset = (int) ConversionUtil.convertDpToPixel(topBottomOffsetPix, context);

		dotColor = lineColor = getResources().getColor(R.color.text_boxes_white);
		xAxisColor = getResources().getColor(R.color.chart_order_number_inactive);
	}

	/**
	 * Android's layout inflater calls this constructor for XML-declared views, and it is the only
	 * constructor that looks at the flavor and the host activity.
	 */
	public TrendChartLinesReverse(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);
		topBottomOffset = (int) ConversionUtil.convertDpToPixel(topBottomOffsetPix, context);
		// The rating type comes from a DrivingTrendDetailsActivity host; on the trend screens
		// (GraphActivity, GraphActivityWorkingDays) it stays null.
		if (this.context instanceof DrivingTrendDetailsActivity)
			driverRatingType = ((DrivingTrendDetailsActivity) this.context).driverRatingType;
	// Colors depend on the build flavor and the rating type shown by the hosting activity
	if (BuildConfig.FLAVOR.equals("tracklink")) {
		// The flavor check takes priority over the rating type: in this flavor every element is
		// white on the brake background, whatever driverRatingType holds.
		xAxisColor = getResources().getColor(R.color.white);
		dotColor = getResources().getColor(R.color.white);
		lineColor = getResources().getColor(R.color.white);
		backgroundColor = getResources().getColor(R.color.brake_details_background);
	} else if (driverRatingType == null) {
		// Trend screens: the blue of TrendChartLines.
		xAxisColor = getResources().getColor(R.color.chart_order_number_inactive);
		dotColor = lineColor = getResources().getColor(R.color.pacifico_blu);
	} else {
		// Only this constructor sets backgroundColor. Speeding and quick lane changes take the
		// cornering colors, as on the details screen.
		switch (driverRatingType) {
			// Each listed case sets all four colors.
			case HARSH_BRAKING:
				xAxisColor = getResources().getColor(R.color.brake_progress_bar);
				dotColor = getResources().getColor(R.color.brake_header);
				lineColor = getResources().getColor(R.color.brake_graph_line);
				backgroundColor = getResources().getColor(R.color.brake_details_background);
				break;
			case HARSH_ACCELERATION:
				xAxisColor = getResources().getColor(R.color.acceleration_progress_bar);
				dotColor = getResources().getColor(R.color.acceleration_header);
				lineColor = getResources().getColor(R.color.acceleration_graph_line);
				backgroundColor = getResources().getColor(R.color.acceleration_details_background);
				break;
			case CORNERING:
			case SPEEDING:
			case QUICK_LANE_CHANGES:
				xAxisColor = getResources().getColor(R.color.turn_progress_bar);
				dotColor = getResources().getColor(R.color.turn_header);
				lineColor = getResources().getColor(R.color.turn_graph_line);
				backgroundColor = getResources().getColor(R.color.turn_details_background);
				break;
			// An unlisted type leaves all four colors at 0, which Android treats as fully
			// transparent.
			default:
				break;
			}
		}
	}

	/**
	 * Same color setup as the one-argument constructor.
	 */
	public TrendChartLinesReverse(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);
		topBottomOffset = (int) ConversionUtil.convertDpToPixel(topBottomOffsetPix, context);
		dotColor = lineColor = getResources().getColor(R.color.text_boxes_white);
		xAxisColor = getResources().getColor(R.color.chart_order_number_inactive);
	}
	
	private float animPercent = 0;
	private Context context;
	
	/**
	 * Works like TrendChartLines.setValues, except that orderOffset is kept as dateIndexOffset and
	 * activePosition is not stored, since every label here shares xAxisColor.
	 */
	public void setValues(ChartValueReverse [] chartValues
			, int totalValuesCount
			, String valueShort
			, String valueLong
			, float animPercent
			, float avg
			, boolean isDecreased
			, int activePosition
			, int orderOffset
	) {
		if (chartValues == null) {
			return;
		}

		this.totalValuesCount = totalValuesCount;
		this.dateIndexOffset = orderOffset;
		this.chartValues = chartValues;
		
		this.avg = avg;
		this.animPercent = animPercent;
		
		// Before the first draw yBottom is 0, so this gives 0 until initiate sets ratio from the
		// height on the same scale: 100 maps to animPercent * (yBottom - yTop) pixels above the
		// bottom.
		ratio = ((yBottom - yTop) * animPercent) / 100f;
		// Keep values off the exact bottom and top edges of the chart
		for (int i = 0; i != chartValues.length; i++) {
			// Edits the caller's objects in place: 0 becomes 1 and 100 becomes 98, while -1 stays
			// as missing.
			if (chartValues[i].value == 0) {
				chartValues[i].value = 1;
			}
			
			if (chartValues[i].value == 100) {
				chartValues[i].value = 98;
			}
		}
		
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) this.getLayoutParams();
		// Width comes from totalValuesCount; for example, 7 values at a 56px column give 392px.
		// The cast above needs a LinearLayout parent.
		llp.width = columnWidth * totalValuesCount;
		this.setLayoutParams(llp);

		this.valueShort = valueShort;
		this.valueLong = valueLong;

		invalidate();
	}
	
	/**
	 * Runs on the first draw only, so the paints take the colors set by the constructor and the
	 * geometry uses the size at that moment.
	 */
	private void initiate() {
		isInitiated = true;

		//Line Value
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(lineColor);
		paint.setAntiAlias(true);
		columnThird = columnWidth / 3;
		columnCenterOffset = columnThird - columnThird / 2;
		paint.setStrokeWidth(ConversionUtil.convertDpToPixel(1, context));

		width = this.getWidth() - (columnWidth * 3);
		// Example: height 250 and columnWidth 56 give yBottom 138 and yTop 56, an 82px span; with
		// animPercent 1 the ratio is 0.82, so value 98 is drawn at y 57.64.
		yBottom = this.getHeight() - (columnWidth * 2);
		yTop = columnWidth;

		ratio = ((yBottom - yTop) * animPercent) / 100f;

		//Text
		paintText = new Paint();
		paintText.setStyle(Paint.Style.STROKE);
		paintText.setAntiAlias(true);
		textSize = ConversionUtil.convertDpToPixel(9.5f, context);
		paintText.setTextSize(textSize);
		paintText.setColor(dotColor);
		paintText.setTextAlign(Paint.Align.RIGHT);

		paintLine = new Paint();
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeWidth(ConversionUtil.convertDpToPixel(1, context));
		paintLine.setColor(dotColor);
		// Example: height 250 and yBottom 138 give 250 - 112/3 = 213 for the label baseline.
		textCenter = this.getHeight() - ((this.getHeight() - yBottom) / 3);

		radiusOuter = ConversionUtil.convertDpToPixel(5, context);
		// The radii are equal, so the two circles coincide and each point is a solid dot of 5dp *
		// animPercent in dotColor.
		radiusInner = ConversionUtil.convertDpToPixel(5, context);

		outerDot = new Paint();
		outerDot.setColor(dotColor);
		outerDot.setStyle(Paint.Style.FILL_AND_STROKE);
		outerDot.setAntiAlias(true);

		dot = new Paint();
		dot.setColor(dotColor);
		dot.setStyle(Paint.Style.FILL);
		dot.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
	// With no data nothing is drawn, and initiate waits until data arrives.
	if (chartValues == null || chartValues.length == 0) {
		super.onDraw(canvas);
		return;
	}

	if (!isInitiated) {
		initiate();
	}
	
	int x_c;

	for (int i = 1 ; i <= chartValues.length; i++) {
		
		// Column i's point is at x_c - columnCenterOffset; with columnWidth 56 and offset 9, the
		// third point is at x 159.
		x_c = i * columnWidth;
		
		//Draw line
		if (
				(i < chartValues.length + 1) && 
				(chartValues[i - 1].value != -1) && 
				i > 1 &&
				chartValues[i - 2].value != -1) {
			// Joins this point to the previous column's only when both are present, so a -1 leaves
			// a gap in the line.
			canvas.drawLine(
					x_c - columnCenterOffset - columnWidth,
					yBottom - (ratio * (float) chartValues[i - 2].value),
					x_c - columnCenterOffset,
					(float) yBottom - (float) (ratio * chartValues[i - 1].value)
					, paint);
		}

		//Write value
		paintText.setColor(xAxisColor);
		// Only the upper label is written, right-aligned at the column's right edge and in the
		// same color for every column.
		canvas.drawText(
				valueShort + chartValues[i - 1].axisValue.upper, 
				x_c, 
				textCenter, 
				paintText);

	}
	
		// Dots come after every segment, so each one covers the line ends that meet at its point.
		if (avg == -3) {
		//Draw dots
		for (int i = 1 ; i <= chartValues.length; i++) {
			
			x_c = i * columnWidth;
			
			float y_1_c = yBottom - ratio * (float) chartValues[i - 1].value;
		
			if (i <= chartValues.length && chartValues[i - 1].value != -1) {

				dot.setColor(dotColor);
				// The radius scales with animPercent, so the dots grow as the line rises from
				// yBottom.
				canvas.drawCircle(x_c - columnCenterOffset, y_1_c, animPercent * radiusOuter, outerDot);
				canvas.drawCircle(x_c - columnCenterOffset, y_1_c, animPercent * radiusInner, dot);
			}
			
		}
	} else if (avg == -2) {
		//Draw dots
		for (int i = 1 ; i <= chartValues.length; i++) {
			
			x_c = i * columnWidth;
			
			float y_1_c = yBottom - ratio * (float) chartValues[i - 1].value;
		
			if (i <= chartValues.length && chartValues[i - 1].value != -1) {
				
				dot.setColor(dotColor);
				canvas.drawCircle(x_c - columnCenterOffset, y_1_c, animPercent * radiusOuter, outerDot);
				canvas.drawCircle(x_c - columnCenterOffset, y_1_c, animPercent * radiusInner, dot);
			}
			
		}
	} else {
		//Draw dots
		for (int i = 1 ; i <= chartValues.length; i++) {
			
			x_c = i * columnWidth;
			
			float y_1_c = yBottom - ratio * (float) chartValues[i - 1].value;
		
			if (i <= chartValues.length && chartValues[i - 1].value != -1) {
				
				dot.setColor(dotColor);
				canvas.drawCircle(x_c - columnCenterOffset, y_1_c, animPercent * radiusOuter, outerDot);
				canvas.drawCircle(x_c - columnCenterOffset, y_1_c, animPercent * radiusInner, dot);
			}
			
		}
	}

	super.onDraw(canvas);
	
	}
}
