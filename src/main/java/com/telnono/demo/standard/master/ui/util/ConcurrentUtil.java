/*
 * Abstract one-shot delay: constructing a subclass schedules onTimerEnd to run once on the main
 * thread after the given milliseconds. A java.util.Timer waits on its own thread, then posts to a
 * Handler bound to the main looper and cancels itself, so its thread ends after one run.
 */
package com.telnono.demo.standard.master.ui.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ConcurrentUtil {

    private Handler handler;

    private Runnable runnable;

    private long timeInMillis;

    public ConcurrentUtil(long timeInMillis) {
        this.timeInMillis = timeInMillis;

        start();
    }

    private void start() {
        // Only a main-thread construction schedules anything; constructed on any other thread,
        // onTimerEnd is never called.
        if(Looper.myLooper() == Looper.getMainLooper()){
            handler = new Handler();
            this.runnable = new Runnable() {
                @Override
                public void run() {
                    onTimerEnd();
                }
            };
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.post(runnable);
                    timer.cancel();
                }
            }, timeInMillis);

        }

    }

    public abstract void onTimerEnd();


}
