/*
 * Draws a circular progress wheel as stacked arcs: a wide outer shadow, an inner shadow and an
 * empty track, all swept by percentageEmpty, then the coloured full arc swept by percentageFull on
 * top. Setters store the fractions or colour and call invalidate. Rectangles and paints are built
 * once on the first onDraw from the measured size, and onMeasure keeps the view square.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

/**
 * *- Extends View
 *
 * - Draws a wheel with empty and full percentage arcs and a configurable fill color
 *
 * - Relies on setting full percentage and color
 *
 */

public class WheelView extends View {

    //Context
    private Context context;
    //Flag for one-time initialization
    private boolean isInitiated = false;

    //Draw
    private RectF outerRectF;
    private Paint outerShadow;
    private RectF rectF;
    private Paint shadow;
    private Paint empty;
    private Paint full;
    private Path path;

    //Percentages
    private float percentageEmpty = 0;
    private float percentageFull = 0;
    /**
     * Field initialisers run after the View constructor, so getResources is already usable here.
     */
    private int fullColor = getResources().getColor(R.color.pacifico_blu);

    public WheelView(Context context) {
        super(context);
        this.context=context;
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // the width spec is used for both dimensions to keep the view square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void initiate() {

        isInitiated = true;

        outerRectF = new RectF();
        rectF = new RectF();

        float margin = ConversionUtil.convertDpToPixel(12, context);
        // With a 24dp stroke centred on a 12dp inset, the outer shadow reaches the view's edge.
        outerRectF.set(margin, margin, getWidth()-margin, getHeight()-margin);

        margin = ConversionUtil.convertDpToPixel(18, context);
        // The 26dp shadow and 18dp arcs share this 18dp inset; the widest, at 26dp, stays 5dp
        // inside the edge.
        rectF.set(margin, margin, getWidth()-margin, getHeight()-margin);

        outerShadow = new Paint();
        outerShadow.setColor(getResources().getColor(R.color.wheelGreenOShadow));
        outerShadow.setStyle(Paint.Style.STROKE);
        outerShadow.setStrokeWidth(ConversionUtil.convertDpToPixel(24, context));
        outerShadow.setAntiAlias(true);
        outerShadow.setStrokeCap(Paint.Cap.ROUND);

        shadow = new Paint();
        shadow.setColor(getResources().getColor(R.color.wheelGreenShadow));
        shadow.setStyle(Paint.Style.STROKE);
        shadow.setStrokeWidth(ConversionUtil.convertDpToPixel(26, context));
        shadow.setAntiAlias(true);
        shadow.setStrokeCap(Paint.Cap.ROUND);

        empty = new Paint();
        empty.setColor(getResources().getColor(R.color.wheelGreenEmpty));
        empty.setStyle(Paint.Style.STROKE);
        empty.setStrokeWidth(ConversionUtil.convertDpToPixel(18, context));
        empty.setAntiAlias(true);
        empty.setStrokeCap(Paint.Cap.ROUND);

        full = new Paint();
        full.setColor(fullColor);
        full.setStyle(Paint.Style.STROKE);
        full.setStrokeWidth(ConversionUtil.convertDpToPixel(18, context));
        full.setAntiAlias(true);
        full.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets wheel empty percentage fill
     */
    public void setPercentageEmpty(float percentageEmpty) {
        // A fraction, not a percent: the arc sweeps 360 times this, so 0.25 draws 90 degrees.
        this.percentageEmpty = percentageEmpty;
        invalidate();
    }

    /**
     * Sets wheel full percentage fill
     */
    public void setPercentageFull(float percentageFull) {
        this.percentageFull = percentageFull;
        invalidate();
    }

    /**
     * Sets the wheel fill color
     */
    public void setFullColor(int color)
    {
        // Read when the paints are built on the first draw; after it the full paint takes it.
        fullColor=color;
        if(full != null)
            full.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if(!isInitiated)
            initiate();

        //draw progress arcs
        canvas.drawArc(outerRectF, 0, 360*percentageEmpty, false, outerShadow);
        // Arcs start at 0 degrees, the right-hand side, and sweep clockwise; the round caps reach
        // half a stroke width past each end.
        canvas.drawArc(rectF, 0, 360*percentageEmpty, false, shadow);
        canvas.drawArc(rectF, 0, 360*percentageEmpty, false, empty);
        // Drawn last so the full arc covers the empty track over the part they share.
        canvas.drawArc(rectF, 0, 360*percentageFull, false, full);

        super.onDraw(canvas);
    }

}
