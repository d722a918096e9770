/*
 * Paints a horizontal glow behind the image at a percentage of the view's width. setProgress turns
 * the percentage into an x position for setGradientCenter, which rebuilds the shader once the view
 * has a height and then invalidates. onDraw fills a rectangle with that shader and then lets
 * ImageView draw the image on top.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class ProgressGradientBar  extends ImageView {

    private int gradientCenter = 59;
    private int progressWidth = 120;

    private int[] gradientColors = {
        0x002d87b3, 0x222d87b3, 0x662d87b3, 0x992d87b3, 0xcc2d87b3, 0xff2d87b3, 0xcc2d87b3, 0x992d87b3, 0x662d87b3,
                0x222d87b3, 0x002d87b3
    };

    private LinearGradient linearGradientPrimary;

    private Rect bounds = new Rect();

    private float progress = 50;
    private Paint paint = new Paint();

    public ProgressGradientBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        progressWidth = (int) ConversionUtil.convertDpToPixel(120, context);

        setProgress(progress);
    }

    public ProgressGradientBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressWidth = (int) ConversionUtil.convertDpToPixel(120, context);
        setProgress(progress);
    }

    public ProgressGradientBar(Context context) {
        super(context);

        progressWidth = (int) ConversionUtil.convertDpToPixel(120, context);

        setProgress(progress);
    }

    private void setGradientCenter(int x) {
        gradientCenter = x;
        // In the constructors the view is not yet measured, so no shader exists and nothing is
        // painted until setProgress is called again after layout.
        if (getHeight() != 0) {
            // Half the width replaces the constructors' 120 dp. At width 400 and progress 25 the
            // centre is 100 and the glow runs from -100 to 300.
            progressWidth = getWidth() / 2;
            linearGradientPrimary = new LinearGradient(gradientCenter - progressWidth, getHeight() / 2, gradientCenter + progressWidth, getHeight() / 2, gradientColors, null, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    public void setProgress(float prog) {
        progress = prog;
        setGradientCenter((int) ((getWidth() * progress) / 100));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);

        if (linearGradientPrimary != null) {
            paint.setShader(linearGradientPrimary);
            // Opaque alpha leaves the shader's own per-stop alpha as the only transparency.
            paint.setColor(0xFF000000);
            int l = gradientCenter - progressWidth;
            int r = gradientCenter + progressWidth;

            bounds.set(l, 0, r, getHeight());
            canvas.drawRect(bounds, paint);
        }

        super.onDraw(canvas);
    }

}
