/*
 * Abstract one-shot delay that calls onTimer once on the activity's UI thread after the given
 * milliseconds, scheduled from the constructor.
 */
package com.telnono.demo.standard.master.ui.util;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimerUtil {

    private Activity activity;

    public TimerUtil(Activity activity, long millis) {

        this.activity = activity;

        // A null activity, or a delay of 2 ms or less, schedules nothing, so onTimer never runs.
        if(this.activity!=null&&millis>2){

            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TimerUtil.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onTimer();

                        }
                    });
                    timer.cancel();
                }
            }, millis);


        }

    }

    public abstract void onTimer();
}
