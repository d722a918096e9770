package com.telnono.demo.standard.master.rest.util;

import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Screen classes by the physical diagonal of the display, rounded to whole inches: a 3-inch
 * screen measures from 2.5 to under 3.5 inches, a 4-inch one from 3.5 to under 4.5, a tablet 7 or
 * more.
 */
public class ApiUtils {

    public static boolean is3InchScreen(Display display) {
        double inches = diagonalInches(display);
        return inches >= 2.5 && inches < 3.5;
    }

    public static boolean is4InchScreen(Display display) {
        double inches = diagonalInches(display);
        return inches >= 3.5 && inches < 4.5;
    }

    public static boolean isTabletScreen(Display display) {
        return diagonalInches(display) >= 7;
    }

    private static double diagonalInches(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
