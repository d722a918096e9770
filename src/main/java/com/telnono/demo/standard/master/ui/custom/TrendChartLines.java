/*
 * Draws a column-based line chart as a custom View. setValues stores an array of ChartValue points
 * with animation and highlight settings, sizes the view to one fixed-width column per expected
 * value, and asks for a redraw. On the first onDraw, initiate builds the paints and fixes the plot
 * geometry from the view's size. Every onDraw then joins consecutive present points with segments,
 * writes two label rows under the columns and overlays a disc on each present point. Values are
 * plotted on a 0–100 scale, and -1 marks a column with no data.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class TrendChartLines  extends View { 
	
	/**
	 * Zero-based index of the column whose labels get the active color; -1 highlights the last
	 * column instead.
	 */
	private int activePosition;
	private Paint paint;
	
	/**
	 * Pixel width of one column (28dp through ConversionUtil); it sets the spacing of points and,
	 * through setValues, the view width.
	 */
	private int columnWidth;
	private int columnThird;
	/**
	 * Distance left from a column's right edge to its point, derived from columnWidth in initiate.
	 */
	private int columnCenterOffset;
	
	private int totalValuesCount;
	private ChartValue [] chartValues;
	
	private int width;
	
	/**
	 * Plot limits in pixels, fixed in initiate from the height at the first draw: yTop is one
	 * column width down, and yBottom is two column widths above the view bottom.
	 */
	private int yTop;
	private int yBottom;
	
	/**
	 * Baseline of the upper label row, one third of the way into the strip below yBottom.
	 */
	private int textCenter;
	
	private Paint paintText; 
	private float textSize; 
	
	private Paint paintLine;
	
	private String valueShort = "w";
	private String valueLong = "Week";
	private int colorOrderActive;
	private int colorOrderInactive;
	private int colorBlue;
	/**
	 * onDraw only compares this against -3 and -2 to pick a dot-drawing branch.
	 */
	private float avg = 67;

	/**
	 * Set once by initiate, so paints and geometry are built on the first draw and are not rebuilt
	 * if the size changes later.
	 */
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
	private Paint whiteFill;
	
	/**
	 * Two label texts for one column, drawn one above the other; both default to empty strings.
	 */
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
	
	public static class ChartValue {
		
		/**
		 * -1 marks a missing point, so onDraw skips its dot and any segment touching it.
		 */
		public double value = -1;
		public AxisValue axisValue = new AxisValue();
		
		public ChartValue() {
		}

		public ChartValue(double value, AxisValue axisValue) {
			this.value = value;
			this.axisValue = axisValue;			
		}
	}

	public TrendChartLines(Context context) {
		super(context);
		this.context = context;
		columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);
		topBottomOffset = (int) ConversionUtil.convertDpToPixel(topBottomOffsetPix, context);
		colorBlue = getResources().getColor(R.color.pacifico_blu);
		colorOrderActive = getResources().getColor(R.color.pacifico_blu);
		colorOrderInactive = getResources().getColor(R.color.chart_order_number_inactive);
		
	}

	public TrendChartLines(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);
		topBottomOffset = (int) ConversionUtil.convertDpToPixel(topBottomOffsetPix, context);
		colorBlue = getResources().getColor(R.color.pacifico_blu);
		colorOrderActive = getResources().getColor(R.color.pacifico_blu);
		colorOrderInactive = getResources().getColor(R.color.chart_order_number_inactive);
	}

	public TrendChartLines(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		columnWidth = (int) ConversionUtil.convertDpToPixel(columnPix, context);
		topBottomOffset = (int) ConversionUtil.convertDpToPixel(topBottomOffsetPix, context);
		colorBlue = getResources().getColor(R.color.pacifico_blu);
		colorOrderActive = getResources().getColor(R.color.pacifico_blu);
		colorOrderInactive = getResources().getColor(R.color.chart_order_number_inactive);
	}
	
	/**
	 * Scales both the vertical span and the dot radii; at 0 every point sits on yBottom with
	 * zero-radius dots.
	 */
	private float animPercent = 0;
	private Context context;
	
	/**
	 * Returns early on a null array, leaving earlier data in place. The layout params must be
	 * LinearLayout.LayoutParams, or the cast below throws.
	 */
	public void setValues(ChartValue [] chartValues
			, int totalValuesCount
			, String valueShort
			, String valueLong
			, float animPercent
			, float avg
			, boolean isDecreased
			, int activePosition
	) {
		if (chartValues == null) {
			return;
		}

		this.activePosition = activePosition;
		this.totalValuesCount = totalValuesCount;
		this.chartValues = chartValues;
		
		this.avg = avg;
		this.animPercent = animPercent;
		
		// Before the first draw yBottom is still 0, so this gives 0, and initiate then sets ratio
		// from the view height on the same scale, where 100 maps to animPercent * (yBottom - yTop)
		// pixels above the bottom.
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
		// Width follows totalValuesCount, not the array length; for example, 12 values at a 56px
		// column give 672px.
		llp.width = columnWidth * totalValuesCount;
		this.setLayoutParams(llp);

		this.valueShort = valueShort;
		this.valueLong = valueLong;

		invalidate();
	}
	
	/**
	 * Needs a laid-out view, which onDraw ensures by calling it there; before layout, getHeight()
	 * is 0 and the plot span would be negative.
	 */
	private void initiate() {
		isInitiated = true;

		//Line Value
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(this.getResources().getColor(R.color.pacifico_blu));
		paint.setAntiAlias(true);
		columnThird = columnWidth/3;
		// Example: columnWidth 56 gives columnThird 18 and an offset of 18 - 9 = 9, so each point
		// sits 9px left of its column's right edge.
		columnCenterOffset = columnThird - columnThird/2;
		paint.setStrokeWidth(ConversionUtil.convertDpToPixel(2, context));
		
		width = this.getWidth() - (columnWidth * 3);
		// Example: height 300 and columnWidth 56 give yBottom 188 and yTop 56, a 132px span; with
		// animPercent 1 the ratio is 1.32, so value 50 lands at y 122.
		yBottom = this.getHeight() - (columnWidth * 2);
		yTop = columnWidth;
		
		ratio = ((yBottom - yTop) * animPercent) / 100f;
		
		//Text
		paintText = new Paint();
		paintText.setStyle(Paint.Style.STROKE);
		paintText.setAntiAlias(true);
		textSize = ConversionUtil.convertDpToPixel(10, context);
		paintText.setTextSize(textSize);
		paintText.setColor(this.getResources().getColor(R.color.pacifico_blu));
		// Right alignment ends each label at i * columnWidth, just right of that column's point.
		paintText.setTextAlign(Paint.Align.RIGHT);

		paintLine = new Paint();
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeWidth(ConversionUtil.convertDpToPixel(1, context));
		paintLine.setColor(this.getResources().getColor(R.color.pacifico_blu));
		
		// Example: height 300 and yBottom 188 give 300 - 112/3 = 263.
		textCenter = this.getHeight() - ((this.getHeight() - yBottom) / 3);
		
		radiusOuter = ConversionUtil.convertDpToPixel(4, context);
		radiusInner = ConversionUtil.convertDpToPixel(3, context);
		
		whiteFill = new Paint();   
		whiteFill.setColor(Color.WHITE);   
		whiteFill.setStyle(Paint.Style.FILL);   
		whiteFill.setAntiAlias(true);   

		dot = new Paint();   
		dot.setColor(Color.WHITE);   
		dot.setStyle(Paint.Style.FILL);   
		dot.setAntiAlias(true);		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
	// With no data nothing is drawn, and initiate also waits until data arrives.
	if (chartValues == null || chartValues.length == 0) {
		super.onDraw(canvas);
		return;
	}

	if (!isInitiated) {
		initiate();
	}
	
	int x_c;
	float y_1_c;

	for (int i = 1 ; i <= chartValues.length; i++) {
		
		// Column i (1-based) ends at x_c, and its point is drawn at x_c - columnCenterOffset.
		x_c = i * columnWidth;
		
		//Draw line
		if (
				(i < chartValues.length + 1) && 
				(chartValues[i - 1].value != -1) && 
				i > 1 &&
				chartValues[i - 2].value != -1) {
			// Segment from the previous column's point to this one, drawn only when both values
			// are present, so a -1 splits the line into separate pieces.
			canvas.drawLine(
					x_c - columnCenterOffset - columnWidth, 
					yBottom - (ratio * (float) chartValues[i - 2].value), 
					x_c - columnCenterOffset, 
					(float) yBottom - (float) (ratio * chartValues[i - 1].value)
					, paint);
		}
	
		//Write value
		if (activePosition != -1) {
			// activePosition is zero-based and i is one-based, so activePosition 2 colors the
			// third column.
			if (i == activePosition + 1) {
				paintText.setColor(colorOrderActive); 
			} else {
				paintText.setColor(colorOrderInactive); 
			}
		} else {
			if (i == chartValues.length) {
				paintText.setColor(colorOrderActive); 
			} else {
				paintText.setColor(colorOrderInactive); 
			}
		}
		// Both rows are prefixed with valueShort, and the lower row sits one text size below
		// textCenter.
		canvas.drawText(
				valueShort + chartValues[i - 1].axisValue.upper, 
				x_c, 
				textCenter, 
				paintText);
		canvas.drawText(
				valueShort + chartValues[i - 1].axisValue.lower, 
				x_c, 
				textCenter + textSize, 
				paintText);
		
	}
	
		// Dots are drawn in a second pass after all segments, so each disc covers the segment ends
		// that meet at its point.
		if (avg == -3) {
		//Draw dots
		for (int i = 1 ; i <= chartValues.length; i++) {
			
			x_c = i * columnWidth;
			
			y_1_c = yBottom - ratio * (float) chartValues[i - 1].value;
		
			if (i <= chartValues.length && chartValues[i - 1].value != -1) {
				
				dot.setColor(Color.WHITE);
				// Both paints are white, so each point shows as a white disc of 4dp * animPercent
				// with a 3dp circle inside it.
				canvas.drawCircle(x_c - columnCenterOffset, y_1_c, animPercent * radiusOuter, whiteFill);
				canvas.drawCircle(x_c - columnCenterOffset, y_1_c, animPercent * radiusInner, dot);
			}
			
		}
	} else if (avg == -2) {
		//Draw dots
		for (int i = 1 ; i <= chartValues.length; i++) {
			
			x_c = i * columnWidth;
			
			y_1_c = yBottom - ratio * (float) chartValues[i - 1].value;
		
			if (i <= chartValues.length && chartValues[i - 1].value != -1) {
				
				dot.setColor(Color.WHITE);
				canvas.drawCircle(x_c - columnCenterOffset, y_1_c, animPercent * radiusOuter, whiteFill);
				canvas.drawCircle(x_c - columnCenterOffset, y_1_c, animPercent * radiusInner, dot);
			}
			
		}
	} else {
		//Draw dots
		for (int i = 1 ; i <= chartValues.length; i++) {
			
			x_c = i * columnWidth;
			
			y_1_c = yBottom - ratio * (float) chartValues[i - 1].value;
		
			if (i <= chartValues.length && chartValues[i - 1].value != -1) {
				
				dot.setColor(Color.WHITE);
				canvas.drawCircle(x_c - columnCenterOffset, y_1_c, animPercent * radiusOuter, whiteFill);
				canvas.drawCircle(x_c - columnCenterOffset, y_1_c, animPercent * radiusInner, dot);
			}
			
		}
	}
	super.onDraw(canvas);
	
	}
}
