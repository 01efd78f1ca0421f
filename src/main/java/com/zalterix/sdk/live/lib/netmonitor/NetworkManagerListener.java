package com.zalterix.sdk.live.lib.netmonitor;

/**
 * Told by LiveNetworkManager of each change of the network connection.
 */
public interface NetworkManagerListener {

    void onWifiOpened();

    void onMobileNetworkOpened();

    void onNetworkDisconnected();

    void onWifi2Mobile();

    void onMobile2Wifi();
}
