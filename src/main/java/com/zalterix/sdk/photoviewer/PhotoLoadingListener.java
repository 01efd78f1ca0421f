package com.zalterix.sdk.photoviewer;

/**
 * Passed with each ImageLoader call (null allowed). No caller reports through it yet, so it
 * declares no method.
 */
public interface PhotoLoadingListener {
}
