package com.zalterix.sdk.live.lib.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalterix.sdk.networkstate.util.CommitteeNetworkStatus;

/**
 * Watches the network connection through the system's connectivity broadcast and tells the one
 * registered listener of each change.
 */
public class LiveNetworkManager {

    private static volatile LiveNetworkManager instance;

    private Context context;
    private NetworkManagerListener listener;
    private CommitteeNetworkStatus lastStatus = CommitteeNetworkStatus.NONE;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged();
        }
    };

    private LiveNetworkManager() {
    }

    public static LiveNetworkManager getInstance() {
        if (instance == null) {
            synchronized (LiveNetworkManager.class) {
                if (instance == null) {
                    instance = new LiveNetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts watching on the given (application) context; a later call moves the watch to the new
     * context.
     */
    public void init(Context context) {
        if (this.context != null) {
            try {
                this.context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // was not registered there
            }
        }
        this.context = context;
        lastStatus = getCurrentNetworkStatus();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Replaces any listener registered before.
     */
    public void registerNetworkManagerListener(NetworkManagerListener listener) {
        this.listener = listener;
    }

    public void unregisterNetworkManagerListener() {
        this.listener = null;
    }

    public boolean isNetWorkAvailable() {
        return getCurrentNetworkStatus() != CommitteeNetworkStatus.NONE;
    }

    public CommitteeNetworkStatus getCurrentNetworkStatus() {
        if (context == null) {
            return CommitteeNetworkStatus.NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return CommitteeNetworkStatus.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? CommitteeNetworkStatus.MOBILE : CommitteeNetworkStatus.WIFI;
    }

    private void onNetworkChanged() {
        CommitteeNetworkStatus previous = lastStatus;
        CommitteeNetworkStatus current = getCurrentNetworkStatus();
        lastStatus = current;
        NetworkManagerListener listener = this.listener;
        if (current == previous || listener == null) {
            return;
        }
        if (current == CommitteeNetworkStatus.NONE) {
            listener.onNetworkDisconnected();
        } else if (previous == CommitteeNetworkStatus.NONE) {
            if (current == CommitteeNetworkStatus.WIFI) {
                listener.onWifiOpened();
            } else {
                listener.onMobileNetworkOpened();
            }
        } else if (current == CommitteeNetworkStatus.MOBILE) {
            listener.onWifi2Mobile();
        } else {
            listener.onMobile2Wifi();
        }
    }
}
