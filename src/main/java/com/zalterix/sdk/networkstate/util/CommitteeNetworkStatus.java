package com.zalterix.sdk.networkstate.util;

/**
 * Kind of the current network connection.
 */
public enum CommitteeNetworkStatus {
    /**
     * Wi-Fi, or any other connection that is not mobile data (e.g. Ethernet on a TV).
     */
    WIFI,
    MOBILE,
    NONE
}
