package com.telnono.demo.standard.master.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.telnono.demo.standard.master.MasterStandard;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners whether the device is connected, on each CONNECTIVITY_ACTION broadcast it is
 * registered for. Like the sticky broadcast that a newly registered receiver gets, the current
 * state is also told once on the main thread after a listener is added, unless a broadcast came
 * first: the screens load their data only from these calls.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final List<NetworkStateReceiverListener> listeners = new ArrayList<NetworkStateReceiverListener>();

    /**
     * Null until the first broadcast or the first check.
     */
    private Boolean connected;

    public NetworkStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        connected = isConnected(context);
        notifyListeners();
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
        if (connected != null) {
            notifyState(listener);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (connected == null) {
                        connected = isConnected(MasterStandard.getInstance());
                        notifyListeners();
                    }
                }
            });
        }
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (NetworkStateReceiverListener listener : new ArrayList<NetworkStateReceiverListener>(listeners)) {
            notifyState(listener);
        }
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        if (connected) {
            listener.networkAvailable();
        } else {
            listener.networkUnavailable();
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
