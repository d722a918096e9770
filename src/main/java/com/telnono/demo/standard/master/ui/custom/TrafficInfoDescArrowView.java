/*
 * Draws a vertical coloured bar ending in a triangular arrow head that points down or up, with a
 * white ring at the opposite end. setColor maps an integer traffic code to colorDark, stores the
 * direction and invalidates; onDraw reads both. While colorDark is still white, its initial value,
 * nothing is drawn, so the view stays blank until setColor gets a known code.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import com.telnono.demo.standard.master.R;

public class TrafficInfoDescArrowView extends TrafficInfoDescBaseView {

    public enum TrafficInfoDetailsType { RED, YELLOW, GREEN }

    private Path path;

    private int colorDark;
    private int colorMiddle;
    private int colorLight;

    private boolean isDown;

    private Paint arrowPaint;
    private Paint bodyPaint;
    private Paint strokePaint;

    public TrafficInfoDescArrowView(Context context) {
        super(context);
        init();
    }

    public TrafficInfoDescArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        colorDark = Color.WHITE;
        colorMiddle = Color.WHITE;
        colorLight = Color.WHITE;

        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        arrowPaint.setStrokeWidth(1);

        bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(getResources().getColor(android.R.color.white));

        path = new Path();
    }

    /**
     * Codes outside -1..5 leave colorDark unchanged, so an unknown code on a fresh view keeps it
     * blank.
     */
    public void setColor(int type, boolean isDown) {
        Log.e("ARROW", "type " + type);
        // type codes: 5 green, 4 blue, 3 yellow, 2 orange, 1 red, 0 black, -1 grey
        if (type == 5) {
            colorDark = getResources().getColor(R.color.traffic_info_legend_green);
        } else if (type == 4) {
            colorDark = getResources().getColor(R.color.traffic_info_legend_blue);
        } else if (type == 3) {
            colorDark = getResources().getColor(R.color.traffic_info_legend_yellow);
        } else if (type == 2) {
            colorDark = getResources().getColor(R.color.traffic_info_legend_orange);
        } else if (type == 1) {
            colorDark = getResources().getColor(R.color.traffic_info_legend_red);
        } else if (type == 0) {
            colorDark = getResources().getColor(R.color.traffic_info_legend_black);
        } else if (type == -1) {
            colorDark = getResources().getColor(R.color.traffic_info_legend_grey);
        }

        this.isDown = isDown;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Log.e("ARROW", "isDown "+isDown);
        Log.e("ARROW", "width "+width);
        Log.e("ARROW", "is white "+(colorDark == Color.WHITE));
        if (colorDark != Color.WHITE) {
            path.reset();
            if (isDown) {
                arrowPaint.setColor(colorDark);
                // Start and end colours are the same, so the shader paints a solid colorDark.
                bodyPaint.setShader(new LinearGradient(width / 2, 0, width / 2, height - width / 2, colorDark, colorDark, Shader.TileMode.MIRROR));
                // The body is inset by strokeWidth + lineCircleDiff, 16 px a side with the base
                // defaults, and ends where the head begins. Width 40 and height 100 give a body
                // from x 16 to 24 and y 8 to 80, and a head from y 80 to its tip at (20, 100).
                canvas.drawRect(strokeWidth + lineCircleDiff, strokeWidth, width - strokeWidth - lineCircleDiff, height - width / 2, bodyPaint);
                // The ring's radius is (width - strokeWidth) / 2 and its centre lies above the
                // top. Width 40 gives radius 16 and centre y -8, so only its lower rim shows
                // across the top edge.
                canvas.drawCircle(width / 2, strokeWidth - (width - strokeWidth) / 2, (width - strokeWidth) / 2, strokePaint);

                path.setFillType(Path.FillType.EVEN_ODD);
                path.moveTo(0, height - width / 2);
                path.lineTo(width, height - width / 2);
                path.lineTo(width / 2, height);
                path.lineTo(0, height - width / 2);
                path.close();

            } else {
                arrowPaint.setColor(colorDark);
                bodyPaint.setShader(new LinearGradient(width / 2, width / 2, width / 2, height, colorDark, colorDark, Shader.TileMode.MIRROR));
                canvas.drawRect(strokeWidth + lineCircleDiff, width / 2, width - strokeWidth - lineCircleDiff, height, bodyPaint);
                // Mirrors the downward case: the ring's centre sits one radius below the bottom
                // edge, so only its upper rim reaches into the view.
                canvas.drawCircle(width / 2, (width - strokeWidth) / 2 + height, (width - strokeWidth) / 2, strokePaint);

                path.setFillType(Path.FillType.EVEN_ODD);
                // The head is a triangle as wide as the view and width / 2 tall, with its tip at
                // the top centre.
                path.moveTo(0, width / 2);
                path.lineTo(width, width / 2);
                path.lineTo(width / 2, 0);
                path.lineTo(0, width / 2);
                path.close();
            }

            canvas.drawPath(path, arrowPaint);
        }
    }
}
