/*
 * Hosts the two authorization pages in one fragment container, starting on ViewCodeFragment and
 * switching between it and AuthorizeFragment when either fragment's listener asks. Each route
 * method first records the page in currentIndex and refreshes the two indicator images from it. It
 * then reuses a fragment already registered under its tag, or else creates one and replaces the
 * container content with it. Finally it attaches a new listener that routes to the other page, so
 * even a fragment found by tag calls back into this activity.
 */
package com.zalterix.sdk.live.tv.ui.authorize.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.ui.authorize.fragment.AuthorizeFragment
import com.zalterix.sdk.live.tv.ui.base.FragmentController
import com.zalterix.sdk.live.tv.ui.base.LiveTVBaseActivity
import com.zalterix.sdk.live.tv.ui.viewcode.fragment.ViewCodeFragment

class AuthorizeActivity : LiveTVBaseActivity() {

    private var viewCodeFragment: ViewCodeFragment? = null
    private var authorizeFragment: AuthorizeFragment? = null

    /**
     * Read only by updateIndicator, which compares it with each image's position in its
     * two-element list.
     */
    private var currentIndex = 0 //0 => AuthorizeFragment; 1=> ViewCodeFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authorize_live_tv)
        val indicatorLayout = findViewById<LinearLayout>(R.id.indicator_layout)
        indicatorLayout.visibility = View.GONE
        // The first page shown is the view-code page, so currentIndex starts at 1 here even though
        // its initial value is 0.
        routeToViewCodeFragment()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    private fun routeToViewCodeFragment() {
        currentIndex = 1
        updateIndicator()

        // The tag passed to replaceFragment below is the same string, so a fragment added on an
        // earlier route is found again here and not added a second time.
        viewCodeFragment = fragmentManager.findFragmentByTag("ViewCodeFragment") as? ViewCodeFragment
        if (viewCodeFragment == null) {
            viewCodeFragment = ViewCodeFragment()
            FragmentController.replaceFragment(
                fragmentManager,
                R.id.fragment_container,
                viewCodeFragment!!,
                "ViewCodeFragment"
            )
        }
        // onBack leads to the authorize page, which in turn routes back here, so the two pages can
        // alternate any number of times.
        viewCodeFragment?.viewListener = object : ViewCodeFragment.IViewListener {
            override fun onBack() {
                routeToAuthorizeFragment()
            }
        }
    }

    private fun routeToAuthorizeFragment() {
        currentIndex = 0
        updateIndicator()

        authorizeFragment = fragmentManager.findFragmentByTag("AuthorizeFragment") as? AuthorizeFragment
        if (authorizeFragment == null) {
            authorizeFragment = AuthorizeFragment()
            FragmentController.replaceFragment(
                fragmentManager,
                R.id.fragment_container,
                authorizeFragment!!,
                "AuthorizeFragment"
            )
        }

        // Assigned whether the fragment was just created or found by tag, replacing any listener
        // set on an earlier route.
        authorizeFragment?.viewListener = object : AuthorizeFragment.IViewListener {
            override fun onRouteToViewCodeFragment() {
                routeToViewCodeFragment()
            }

        }

    }

    /**
     * With currentIndex 1, page_1_indicator gets the disabled background and page_2_indicator the
     * normal one, and currentIndex 0 gives the reverse.
     */
    private fun updateIndicator() {
        val indicatorList = ArrayList<ImageView>()
        val indicator_1 = findViewById<ImageView>(R.id.page_1_indicator)
        val indicator_2 = findViewById<ImageView>(R.id.page_2_indicator)
        indicatorList.add(indicator_1)
        indicatorList.add(indicator_2)
        for ((index, indicator) in indicatorList.withIndex()) {
            if (index == currentIndex) {
                indicator.setBackgroundResource(R.drawable.bg_normal_page_indicator)
            } else {
                indicator.setBackgroundResource(R.drawable.bg_disable_page_indicator)
            }
        }
    }

}
