package com.zalterix.live.tv.ui

/**
 * system permission listener
 */
interface OnPermissionListener {

    /**
     * permission request success
     */
    fun onSuccess()

    /**
     * permission request failure
     */
    fun onFailure()

}
