/*
 * Plain holder for the one value that describes another login of the same user.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

/**
 * 同一用户在其他设备登录的信息
 */
public class OtherDeviceInfo {
    /**另一台设备的名称*/
    private String clientDevice;

    public String getClientDevice() {
        return clientDevice;
    }

    public void setClientDevice(String clientDevice) {
        this.clientDevice = clientDevice;
    }
}
