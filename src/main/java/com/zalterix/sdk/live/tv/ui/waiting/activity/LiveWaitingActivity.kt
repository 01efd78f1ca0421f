/*
 * Shows the waiting screen for a live session by putting a LiveWaitingFragment into the container
 * layout and giving it the launching intent's extras. Key presses go to that fragment first, and
 * only reach the base activity when the fragment does not consume them.
 */
package com.zalterix.sdk.live.tv.ui.waiting.activity

import android.os.Bundle
import android.view.KeyEvent

import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.ui.base.FragmentController
import com.zalterix.sdk.live.tv.ui.base.LiveTVBaseActivity
import com.zalterix.sdk.live.tv.ui.waiting.fragment.LiveWaitingFragment

class LiveWaitingActivity : LiveTVBaseActivity() {

    private var waitingFragment: LiveWaitingFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_waiting_live_tv)

        // route to waiting fragment
        routeToWaitingFragment()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The || short-circuits, so super.onKeyDown runs only when the fragment returns false or
        // no fragment is attached.
        return (waitingFragment?.onKeyDown(keyCode, event) ?: false) || super.onKeyDown(keyCode, event)
    }

    private fun routeToWaitingFragment() {
        // Looking up the tag first reuses a fragment the manager already holds after recreation,
        // so no second copy is added.
        waitingFragment = fragmentManager.findFragmentByTag("LiveWaitingFragment") as? LiveWaitingFragment

        if (waitingFragment == null) {
            waitingFragment = LiveWaitingFragment()
            waitingFragment?.arguments = intent.extras
            FragmentController.replaceFragment(
                fragmentManager,
                R.id.fragment_container,
                waitingFragment,
                "LiveWaitingFragment"
            )
        }
    }

    companion object {
        const val KEY_SESSION_INFO = "key_session_info"
    }

}
