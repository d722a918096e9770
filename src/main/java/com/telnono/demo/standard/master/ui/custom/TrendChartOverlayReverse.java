/*
 * Draws the same top, bottom and average scale lines as TrendChartOverlay, but with 10dp text, the
 * maximum always shown with two decimals, and one colour for all lines and text. That colour is
 * chosen on the first onDraw from the build flavor and, when the view sits in a
 * DrivingTrendDetailsActivity, from that activity's rating type. setAverage and setAverageVisible
 * store values and call invalidate; initiate then builds sizes and paints once from the measured
 * height, and avgLineY is computed by the same formula in setAverage and in initiate.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.DrivingTrendDetailsActivity;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * *- Extends View
 *
 * - Draws driving trend chart overlays, with scale
 *
 * - Relies on setting average and max values
 *
 */
public class TrendChartOverlayReverse extends View{
    private Context context;
    private Paint paintLine, paintText;
    /**
     * Percentage of the plot height, held between 4 and 96 so the average line stays off the top
     * and bottom lines.
     */
    private float avg=90;
    private int columnWidth;
    private int columnThird;
    private int columnCenterOffset;
    private String valueMax = "100";
    private String valueMin = "0";
    private String valueAvg = "Avg";
    private String activeText = "Week 19";
    private int textOffset;
    /**
     * Plot height: view height less two 28dp column widths, fixed at the first draw.
     */
    private int height;

    private boolean isInitiated = false;
    private final float columnPix = 28;
    private float avgLineY;
    private float textSize;
    private boolean isAvgAbove = false, isAvgVisible = true;

    /**
     * Shared by the line and text paints; set only in initiate.
     */
    private int textColor;

    /**
     * Stays null unless the host context is a DrivingTrendDetailsActivity.
     */
    private DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND driverRatingType;

    public TrendChartOverlayReverse(Context context) {
        super(context);
        this.context=context;
        this.columnWidth =(int) ConversionUtil.convertDpToPixel(columnPix, context);
        valueAvg = context.getResources().getString(R.string.CHART_AVG);
    }

    public TrendChartOverlayReverse(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        this.columnWidth =(int) ConversionUtil.convertDpToPixel(columnPix, context);
        valueAvg = context.getResources().getString(R.string.CHART_AVG);
    }

    public TrendChartOverlayReverse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context=context;
        this.columnWidth =(int) ConversionUtil.convertDpToPixel(columnPix, context);
        valueAvg = context.getResources().getString(R.string.CHART_AVG);
    }

    /**
     * Sets the average visibility
     */
    public void setAverageVisible(boolean visible) {
        isAvgVisible = visible;
        invalidate();
    }

    /**
     * Sets the average and maximum values. Data is used to draw the different lines
     */
    public void setAverage(float average, double max) {


        NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
        DecimalFormat decimalFormat = (DecimalFormat) formatter;
        // The English locale keeps a dot as decimal separator; the pattern forces at least one
        // integer digit and two decimals, so 100 gives "100.00" and 0.5 gives "0.50".
        decimalFormat.applyPattern("#####0.00");

        avg = average;
        valueMax  = decimalFormat.format(max);

        if(avg>=96)
            avg = 96;
        if(avg<=4)
            avg = 4;
        // Before the first draw height, textOffset and textSize are all 0, so this gives 0;
        // initiate recomputes it from the stored avg. After that, with height 200, avg 75,
        // textOffset 4: 200 - 150 + 12 = 62.
        avgLineY = height-(height*avg)/100+(textOffset*3);
        if(avgLineY<textSize)
            avgLineY = (int) textSize;
        else if(avgLineY>height-textSize)
            avgLineY = (int) (height-textSize);

        invalidate();
    }

    private void initiate() {

        // Only a DrivingTrendDetailsActivity host has a rating type; the trend screens use blue.
        if (context instanceof DrivingTrendDetailsActivity)
            driverRatingType = ((DrivingTrendDetailsActivity)context).driverRatingType;

        // The flavor check comes first, so in that flavor the text is white whatever the rating
        // type.
        if(BuildConfig.FLAVOR.equals("tracklink")) {
            textColor = getResources().getColor(R.color.white);
        } else if (driverRatingType == null) {
            textColor = getResources().getColor(R.color.pacifico_blu);
        } else {
            // Braking and acceleration each get their own colour; cornering, speeding and quick
            // lane changes share the turn colour.
            switch(driverRatingType) {
                case HARSH_BRAKING:
                    textColor = getResources().getColor(R.color.brake_progress_bar);
                    break;
                case HARSH_ACCELERATION:
                    textColor = getResources().getColor(R.color.acceleration_progress_bar);
                    break;
                case CORNERING:
                case SPEEDING:
                case QUICK_LANE_CHANGES:
                    textColor = getResources().getColor(R.color.turn_progress_bar);
                    break;
            }
        }

        if(avg>=96)
            avg = 96;
        if(avg<=4)
            avg = 4;
        isInitiated = true;
        columnThird = (int) (columnWidth/3f);
        columnCenterOffset = columnThird - (int)(columnThird /2f);
        // Needs the laid-out height, which is why initiate runs from onDraw.
        height = getHeight() - (columnWidth*2);


        paintText = new Paint();
        paintText.setStyle(Paint.Style.STROKE);
        // textSize also sets the clamp margin for the average line and the right-side inset of the
        // labels.
        textSize = ConversionUtil.convertDpToPixel(10, context);
        paintText.setTextSize(textSize );
        paintText.setColor(textColor);
        paintText.setTextAlign(Paint.Align.RIGHT);
        paintText.setFlags(Paint.SUBPIXEL_TEXT_FLAG);

        paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(1);
        paintLine.setColor(textColor);

        textOffset = (int) ConversionUtil.convertDpToPixel(2, context);

        avgLineY = height-(height*avg)/100+(textOffset*3);

        if(avgLineY<textSize)
            avgLineY = (int) textSize;
        else if(avgLineY>height-textSize)
            avgLineY = (int) (height-textSize);

        if(avgLineY>height/2)
            isAvgAbove = true;
        else
            isAvgAbove = false;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!isInitiated)
            initiate();

        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawLine(0, 0, getWidth(), 0, paintLine);
        canvas.drawLine(0, height, getWidth(), height, paintLine);
        canvas.drawText(valueMax, getWidth()-textSize, textSize, paintText);
        canvas.drawText(valueMin, getWidth()-textSize, height-textOffset, paintText);
        if(isAvgVisible) {
            canvas.drawLine(0, avgLineY, getWidth(), avgLineY, paintLine);
            // Above 50 the line is high, so the label goes 4*textOffset below it; otherwise
            // textOffset above it.
            canvas.drawText(valueAvg, getWidth() - textSize, avgLineY + (avg > 50 ? textOffset * 4 : -textOffset), paintText);
        }
        super.onDraw(canvas);
    }



}
