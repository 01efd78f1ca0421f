/*
 * Request codes that tag runtime permission requests, so each result can be matched to the request
 * that asked for it.
 */
package com.zalterix.live.tv.constant;

public class PermissionConstants {

    public static final int PERMISSION_CAMERA = 257;
    public static final int PERMISSION_AUDIO = 258;
    public static final int PERMISSION_PHONE_STATUS = 259;
    public static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 260;
    public static final int PERMISSION_OUTGOING_CALLS = 261;
    public static final int PERMISSION_LOCATION = 262;
    /**
     * Used for the storage request before an update download.
     */
    public static final int PERMISSION_SD = 263;

}
