/*
 * Draws one segment of a vertical traffic timeline: a coloured bar the height of the view, a
 * filled circle with a white ring at the top, and, on the last segment, a second circle at the
 * bottom. setColor picks colorTopDark from an integer code and records whether the segment is
 * last; onDraw builds shaders from that colour on every draw. Unlike the arrow view, it draws even
 * while colorTopDark is still its initial white.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.telnono.demo.standard.master.R;

public class TrafficInfoDescView extends TrafficInfoDescBaseView {

    public enum TrafficInfoDetailsType { GREY, BLACK, RED, ORANGE, YELLOW, BLUE, GREEN }

    private boolean isLast;
    private boolean isLeft;

    private int colorTopDark;
    private int colorTopMiddle;
    private int colorTopLight;
    private int colorBottomDark;
    private int colorBottomMiddle;
    private int colorBottomLight;

    private Paint topPaint;
    private Paint bottomPaint;
    private Paint circlePaint;
    private Paint strokePaint;

    /**
     * Cleared by setColorWithoutCircle. Nothing in this class sets it back to true, so from then
     * on the view draws the bar only.
     */
    private boolean drawCircle = true;

    public TrafficInfoDescView(Context context) {
        super(context);
        init();
    }

    public TrafficInfoDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        colorTopDark = Color.WHITE;
        colorTopMiddle = Color.WHITE;
        colorTopLight = Color.WHITE;
        colorBottomDark = Color.WHITE;
        colorBottomMiddle = Color.WHITE;
        colorBottomLight = Color.WHITE;

        isLeft = false;

        circlePaint = new Paint();

        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topPaint.setStyle(Paint.Style.FILL);
        topPaint.setColor(getResources().getColor(R.color.txt_red));

        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setColor(getResources().getColor(R.color.txt_red));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Codes outside -1..5 keep the previous colour.
     */
    public void setColor(int type, boolean isLast) {
        // type codes: 5 green, 4 blue, 3 yellow, 2 orange, 1 red, 0 black, -1 grey
        if (type == 5) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_green);
        } else if (type == 4) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_blue);
        } else if (type == 3) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_yellow);
        } else if (type == 2) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_orange);
        } else if (type == 1) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_red);
        } else if (type == 0) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_black);
        } else if (type == -1) {
            colorTopDark = getResources().getColor(R.color.traffic_info_legend_grey);
        }

        this.isLast = isLast;
        invalidate();
    }

    public void setColorWithoutCircle(int type, boolean isLeft) {
        drawCircle = false;
        setColor(type, isLeft);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Both gradients have equal start and end colours, so they fill with solid colorTopDark,
        // replacing the red set on topPaint in init.
        circlePaint.setShader(new LinearGradient(width / 2, (height - width) / 2, width / 2, (height + width) / 2, colorTopDark, colorTopDark, Shader.TileMode.MIRROR));
        topPaint.setShader(new LinearGradient(width / 2, 0, width / 2, height, colorTopDark, colorTopDark, Shader.TileMode.MIRROR));
        if (!isLast) {
            canvas.drawRect(strokeWidth + lineCircleDiff, 0, width - strokeWidth - lineCircleDiff, height, topPaint);
        } else {
            // On the last segment the bar stops one ring radius above the bottom. Width 40 and
            // height 100 give radius 16 and a bar ending at y 84, inside the bottom circle centred
            // at y 80.
            canvas.drawRect(strokeWidth + lineCircleDiff, 0, width - strokeWidth - lineCircleDiff, height - (width - strokeWidth) / 2, topPaint);
        }
        if (drawCircle) {
            // The top circle has radius (width - strokeWidth) / 2 and its centre lies that same
            // distance down. With width 40 it is centred at (20, 16) and spans y 0 to 32 before
            // the stroke.
            canvas.drawCircle(width / 2, (width - strokeWidth) / 2, (width - strokeWidth) / 2, circlePaint);
            canvas.drawCircle(width / 2, (width - strokeWidth) / 2, (width - strokeWidth) / 2, strokePaint);
            // This ring is centred one radius below the bottom edge, so only its upper rim shows
            // inside the view.
            canvas.drawCircle(width / 2, (width - strokeWidth) / 2 + height, (width - strokeWidth) / 2, strokePaint);
            if (isLast) {
                canvas.drawCircle(width / 2, height - width / 2, (width - strokeWidth) / 2, circlePaint);
                canvas.drawCircle(width / 2, height - width / 2, (width - strokeWidth) / 2, strokePaint);
            }
        }
    }
}
