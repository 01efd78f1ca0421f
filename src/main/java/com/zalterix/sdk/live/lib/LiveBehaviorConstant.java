package com.zalterix.sdk.live.lib;

/**
 * Behaviour names the profile screen logs through LogUploader (the "action" of POST logs).
 */
public class LiveBehaviorConstant {
    public static final String ACCESS_LIVE_PERSON = "access_live_person";
    public static final String PERSON_INFO_NAME = "person_info_name";
    public static final String PERSON_INFO_NICK = "person_info_nick";
    public static final String PERSON_INFO_MOBILE = "person_info_mobile";
    public static final String PERSON_INFO_INTRODUCE = "person_info_introduce";
    public static final String PERSON_INFO_AVATAR = "person_info_avatar";
    public static final String PERSON_INFO_LOGOUT = "person_info_logout";
}
