/*
 * Shared base for the traffic info views, giving each subclass an 8 px ring stroke width and an 8
 * px extra inset for its coloured bar.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TrafficInfoDescBaseView extends View {

    protected int strokeWidth = 8;
    protected int lineCircleDiff = 8;

    public TrafficInfoDescBaseView(Context context) {
        super(context);
    }

    public TrafficInfoDescBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
