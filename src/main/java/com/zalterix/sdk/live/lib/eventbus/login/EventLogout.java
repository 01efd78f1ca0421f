package com.zalterix.sdk.live.lib.eventbus.login;

/**
 * Sent (sticky) when the user logs out from the profile screen.
 */
public class EventLogout {
}
