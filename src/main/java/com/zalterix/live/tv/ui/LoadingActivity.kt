/*
 * Launch screen that shows the app version, gives AppUpdateManager a chance to run, and then
 * forwards to the authorization screen. The update check starts from both onCreate and onResume,
 * so isDownloading keeps it from starting twice. Without a network the check is skipped and
 * handleIntent runs at once. When the update manager reports completion, handleIntent is posted
 * with a delay, and onDestroy stops the manager.
 */
package com.zalterix.live.tv.ui

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import com.zalterix.live.tv.R
import com.zalterix.live.tv.update.AppUpdateManager
import com.zalterix.sdk.live.lib.netmonitor.LiveNetworkManager
import com.zalterix.sdk.live.lib.utils.DeviceUtil
import com.zalterix.sdk.live.tv.logic.manager.ActivityRouter
import com.zalterix.sdk.live.lib.task.UiThreadHelper

/**
 * 启动页
 */
class LoadingActivity : LiveTvPermissionBaseActivity() {

    var isDownloading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading_live)
        initView()
        updatePackage()
    }

    private fun initView() {
        val versionName = DeviceUtil.getVersionName(this)
        // When no version name is found, the label keeps whatever the layout gave it.
        if (!TextUtils.isEmpty(versionName)) {
            val result = String.format(getString(R.string.live_version_live), versionName)
            val textView = findViewById<TextView>(R.id.tv_version)
            textView.text = result
        }
    }

    private fun updatePackage() {
        if (!LiveNetworkManager.getInstance().isNetWorkAvailable) {
            isDownloading = false
            handleIntent()//handle directly activity intend logic
        } else {
            // onResume runs right after onCreate, so this return stops the second call from
            // restarting a check already under way.
            if (isDownloading) {
                return
            }
            isDownloading = true
            AppUpdateManager.getInstance().start(this, 3000, object : AppUpdateManager.OnUpdateCompleteListener {
                override fun onUpdateComplete() {
                    UiThreadHelper.postDelayed({
                        isDownloading = false
                        handleIntent()
                    }, 700)
                }
            })
        }
    }

    fun setDownloadStatus(isDownloading: Boolean) {
        this.isDownloading = isDownloading
    }

    internal fun handleIntent() {
        //jump to auth activity
        val intent = ActivityRouter.createAuthorizeIntent(this)
        startActivity(intent)
        // Finishing removes the launch screen, so back navigation does not return to it.
        finish()
    }

    override fun onResume() {
        super.onResume()
        updatePackage()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUpdateManager.getInstance().stop()
    }

}
