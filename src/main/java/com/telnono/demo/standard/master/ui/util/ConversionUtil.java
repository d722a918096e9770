package com.telnono.demo.standard.master.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ConversionUtil {

    /**
     * Density-independent pixels to screen pixels: 10 dp on a 320 dpi screen give 20 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
