/*
 * Wraps the runtime permission flow so that a subclass makes one call and gets one callback.
 * requestPermissions stores the request code and listener. It then either reports success at once,
 * when LiveAppUtils.hasPermissions says the permissions are held, or asks the system.
 * onRequestPermissionsResult later matches the returned code against the stored one and routes to
 * onSuccess or onFailure. Only one request is tracked at a time, so a second call before the first
 * is answered replaces the first one's code and listener.
 */
package com.zalterix.live.tv.ui

import android.content.pm.PackageManager

import com.zalterix.sdk.live.lib.utils.LiveAppUtils
import com.zalterix.sdk.live.tv.ui.base.LiveTVBaseActivity

open class LiveTvPermissionBaseActivity : LiveTVBaseActivity() {

    private var currentRequestCode: Int = 0
    private var currentListener: OnPermissionListener? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results carrying any other request code reach super but trigger no listener here.
        if (currentRequestCode == requestCode) {
            if (hasAllPermissionsGrant(grantResults)) {
                if (currentListener != null) {
                    currentListener!!.onSuccess()
                }
            } else {
                if (currentListener != null) {
                    currentListener!!.onFailure()
                }
            }
        }
    }

    /**
     * Returns false for an empty result array, which an interrupted or cancelled request delivers.
     */
    private fun hasAllPermissionsGrant(grantResults: IntArray): Boolean {
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return grantResults.isNotEmpty()
    }

    /**
     * request system permission
     *
     * @param requestCode     request code
     * @param permissions     system permission list
     * @param permissionListener permission listener to process result
     */
    fun requestPermissions(requestCode: Int, permissions: Array<String>, permissionListener: OnPermissionListener) {
        this.currentRequestCode = requestCode
        this.currentListener = permissionListener
        if (LiveAppUtils.hasPermissions(this, permissions)) {
            if (currentListener != null) {
                currentListener!!.onSuccess()
            }
        } else {
            LiveAppUtils.requestPermissions(this, permissions, requestCode)
        }
    }
}
