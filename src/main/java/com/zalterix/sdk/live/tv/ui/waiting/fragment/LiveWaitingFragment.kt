/*
 * Shows the screen before a live session starts. A presenter built from the fragment arguments
 * pushes the title, time range, host, detail panel and countdown state into the view through the
 * IViewListener callbacks. The countdown keeps the remaining seconds in secLeft. clockAnimate
 * fills nine flip views from the current and next digits, flips only the digits that change, then
 * posts a one-second message to a main-looper handler. That handler decrements secLeft and repeats
 * until it reaches zero, when the clock is replaced by the entry button. The host activity
 * forwards key presses here: MENU toggles the detail panel and BACK closes it.
 */
package com.zalterix.sdk.live.tv.ui.waiting.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalterix.sdk.live.lib.ui.activity.LiveActivityStack
import com.zalterix.sdk.live.lib.utils.ImageLoaderUtil
import com.zalterix.sdk.live.lib.utils.LiveToastUtil
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.bean.room.LiveRoom
import com.zalterix.sdk.live.tv.logic.manager.ActivityRouter
import com.zalterix.sdk.live.tv.logic.presenter.waiting.WaitingPresenter
import com.zalterix.sdk.live.tv.ui.base.LiveTVBaseFragment
import com.zalterix.sdk.live.tv.ui.widget.flip.FlipCompatView

import java.text.SimpleDateFormat
import java.util.Date

class LiveWaitingFragment : LiveTVBaseFragment(), WaitingPresenter.IViewListener {

    private var rootView: View? = null

    private lateinit var presenter: WaitingPresenter

    /**
     * Becomes true only after initDetailInfo receives a non-blank name, avatar and description.
     * MENU checks it before toggling the panel.
     */
    private var isDetailInit = false

    /**
     * flip clock views, in order:
     *  day hundreds, day tens, day units, hour tens, hour units,
     *  minute tens, minute units, second tens, second units
     */
    private var clockViews: Array<FlipCompatView?>? = null

    /**
     * Remaining seconds of the countdown. Each handler tick lowers it by one, and at zero or below
     * clockAnimate switches to the started state.
     */
    private var secLeft = 0

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        rootView = inflater!!.inflate(R.layout.fragment_waiting_live_tv, container, false)

        // The views are looked up before the presenter is created, so clockViews and rootView are
        // ready for any callback the presenter makes.
        initView(rootView!!)

        initListener(rootView!!)

        presenter = WaitingPresenter(this)
        presenter.init(arguments)

        return rootView!!
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Removing the pending tick stops the handler from calling clockAnimate after the view is
        // destroyed.
        presenter.destroy()
        handler.removeMessages(MSG_CLOCK_CHANGE)
    }

    private fun initView(root: View) {
        clockViews = arrayOf(
            root.findViewById(R.id.day_hundred),
            root.findViewById(R.id.day_high),
            root.findViewById(R.id.day_low),
            root.findViewById(R.id.hour_high),
            root.findViewById(R.id.hour_low),
            root.findViewById(R.id.min_high),
            root.findViewById(R.id.min_low),
            root.findViewById(R.id.sec_high),
            root.findViewById(R.id.sec_low)
        )

        clockViews?.forEach {
            // Each digit shows "0" on both faces until the first countdown call sets real values.
            it?.setClockTime("0", "0")
            it?.setClockTextSize(TypedValue.COMPLEX_UNIT_SP, 36f)
            it?.setClockTextColor(Color.WHITE)
            it?.setClockBackground(resources.getDrawable(R.drawable.bg_clock_view))
        }

        val descView = root.findViewById<TextView>(R.id.detail_desc)
        // A scrolling movement method lets a long description scroll inside its TextView once it
        // has focus.
        descView.movementMethod = ScrollingMovementMethod()
    }

    private fun initListener(root: View) {
        root.findViewById<TextView>(R.id.entry_live_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val liveRoom = LiveRoom()
                // The room is built from the presenter's id and password. The intent is created
                // with the top activity of LiveActivityStack as its context.
                liveRoom.roomId = presenter.getRoomId()
                liveRoom.playPwd = presenter.getRoomPassword()
                val intent = ActivityRouter.createTVIntent(LiveActivityStack.getTopActivity()!!, liveRoom, null)
                startActivity(intent)
            }
        })
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Log.v(TAG, "key code：" + keyCode + ", event:" + event?.toString())
        // MENU returns false even after toggling the panel, so the activity also passes the key on
        // to super.onKeyDown.
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            if (isDetailInit) {
                rootView?.let {
                    val detailLayout = it.findViewById<RelativeLayout>(R.id.detail_layout)
                    detailLayout?.also {
                        if (it.visibility == View.VISIBLE) {
                            it.visibility = View.GONE
                            // Focus follows the panel, so scroll keys reach the description only
                            // while it is shown.
                            view.findViewById<TextView>(R.id.detail_desc).clearFocus()
                        } else {
                            it.visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.detail_desc).requestFocus()
                        }
                    }
                }
            } else {
                LiveToastUtil.showShortToast(R.string.waiting_no_live_detail)
            }
            return false
        }

        // BACK is consumed only to close an open panel. Otherwise it returns false and the
        // activity's default back handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            val detailLayout = view.findViewById<RelativeLayout>(R.id.detail_layout)
            if (detailLayout.visibility == View.VISIBLE) {
                view.findViewById<RelativeLayout>(R.id.detail_layout).visibility = View.GONE
                view.findViewById<TextView>(R.id.detail_desc).clearFocus()
                return true
            }
        }

        return false
    }

    override fun showTitle(title: String?) {
        // A null title leaves the existing text unchanged.
        if (title == null || rootView == null) return
        rootView?.let {
            val titleView = it.findViewById<TextView>(R.id.live_title)
            titleView?.text = title
        }
    }

    override fun showStartTime(beginDate: Date, endDate: Date) {
        @SuppressLint("SimpleDateFormat")
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        rootView?.also {
            val timeView = rootView?.findViewById<TextView>(R.id.live_time)
            timeView?.text = format.format(beginDate) + " ~ " + format.format(endDate)
        }
    }

    override fun showHostInfo(name: String?, avatarUrl: String?) {
        rootView?.also {
            val nameView = it.findViewById<TextView>(R.id.user_name)
            // A null name is shown as an empty string instead of keeping the old text.
            nameView?.text = if (null == name) "" else name
        }
        if (avatarUrl != null) {
            val avatarView = rootView?.findViewById<ImageView>(R.id.user_avatar)
            ImageLoaderUtil.displayCircleImage(avatarView, avatarUrl, R.drawable.icon_default_head_live_tv)
        }
    }

    override fun initDetailInfo(name: String?, avatarUrl: String?, description: String?) {
        // The panel is filled only when all three values are present. Otherwise isDetailInit stays
        // false and MENU shows a toast.
        if (name.isNullOrBlank()
            || avatarUrl.isNullOrBlank()
            || description.isNullOrBlank()
        ) return

        rootView?.also {
            val nameView = it.findViewById<TextView>(R.id.detail_name)
            nameView?.text = name
        }

        rootView?.also {
            val descView = it.findViewById<TextView>(R.id.detail_desc)
            descView?.text = description
        }

        val avatarView = rootView?.findViewById<ImageView>(R.id.detail_avatar)
        ImageLoaderUtil.displayCircleImage(avatarView, avatarUrl, R.drawable.icon_default_head_live_tv)

        isDetailInit = true
    }

    override fun showLiveNotStart(secLeft: Int) {
        rootView?.also {
            val timeFlipLayout = it.findViewById<LinearLayout>(R.id.time_flip_layout)
            timeFlipLayout?.visibility = View.VISIBLE
        }

        rootView?.also {
            val entryBtn = it.findViewById<TextView>(R.id.entry_live_tv)
            entryBtn?.visibility = View.GONE
        }

        // The countdown starts at once with the given value. The first tick runs synchronously and
        // later ones come from the handler.
        this.secLeft = secLeft
        clockAnimate()
    }

    /**
     * flips the clock from the current seconds left to the next second and schedules the next tick
     */
    private fun clockAnimate() {
        // A count of zero or less skips the clock and shows the entry button.
        if (secLeft <= 0) {
            showLiveHasStart()
            return
        }
        // curTime is the value now shown and nextTime the next second. With secLeft 60 the minute
        // and second digits go 0,1,0,0 to 0,0,5,9, so three views flip.
        val curTime = getTimeSplit(secLeft)
        val nextTime = getTimeSplit(secLeft - 1)
        clockViews?.also {
            for (i in 0..8) {
                // The hundreds-of-days view is hidden while both faces show 0. For example, 99
                // days keeps it hidden, and 100 days (8640000 s) shows a 1.
                if (i == 0 && curTime[i] == 0 && nextTime[i] == 0) {
                    rootView?.also { root ->
                        val hundredDay = root.findViewById<RelativeLayout>(R.id.day_hundred_layout)
                        hundredDay?.visibility = View.GONE
                    }
                } else if (i == 0) {
                    rootView?.also { root ->
                        val hundredDay = root.findViewById<RelativeLayout>(R.id.day_hundred_layout)
                        hundredDay?.visibility = View.VISIBLE
                    }
                }
                // Both faces are set every tick, but only changed digits animate. For secLeft 3600
                // the digits go from 0,0,0,0,1,0,0,0,0 to 0,0,0,0,0,5,9,5,9, so views 4 to 8 flip.
                it[i]?.setClockTime(curTime[i].toString(), nextTime[i].toString())
                if (curTime[i] != nextTime[i]) it[i]?.smoothFlip()
            }
            // The next tick is posted 1000 ms later, and the handler decrements secLeft before
            // calling back into this method.
            handler.sendEmptyMessageDelayed(MSG_CLOCK_CHANGE, 1000)
        }
    }

    /**
     * split seconds into the digits of days, hours, minutes and seconds
     */
    private fun getTimeSplit(secLeft: Int): Array<Int> {
        // For 90061 s: day = 1, hour = 3661/3600 = 1, min = 61/60 = 1 and sec = 1, giving the
        // digits 0,0,1,0,1,0,1,0,1.
        val day = secLeft / 24 / 3600
        val hour = secLeft % (24 * 3600) / 3600
        val min = secLeft % 3600 / 60
        val sec = secLeft % 60
        val result = Array(9) { 0 }
        // Each digit is taken modulo 10, so 1000 days or more show only the lower three digits.
        // For example, 1234 days shows 2,3,4.
        result[0] = (day / 100) % 10 //days hundred
        result[1] = (day / 10) % 10 //days high
        result[2] = day % 10 //days low
        result[3] = hour / 10 // hours high
        result[4] = hour % 10 // hours low
        result[5] = min / 10 // min high
        result[6] = min % 10 // min low
        result[7] = sec / 10 // sec high
        result[8] = sec % 10 // sec low
        return result
    }

    /**
     * This runs when the countdown reaches zero and is also part of the presenter's view
     * interface. It hides the clock, shows the entry button and gives it focus so a remote confirm
     * key can press it.
     */
    override fun showLiveHasStart() {
        rootView?.also {
            val timeFlipLayout = it.findViewById<LinearLayout>(R.id.time_flip_layout)
            timeFlipLayout?.visibility = View.GONE
        }

        rootView?.also {
            val entryBtn = it.findViewById<TextView>(R.id.entry_live_tv)
            entryBtn?.visibility = View.VISIBLE
        }

        rootView?.also {
            val entryBtn = it.findViewById<TextView>(R.id.entry_live_tv)
            entryBtn?.requestFocus()
        }
    }

    /**
     * The handler is bound to the main looper, so each tick and its view updates run on the UI
     * thread. Only MSG_CLOCK_CHANGE is acted on.
     */
    private val handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            msg?.also {
                when (it.what) {
                    MSG_CLOCK_CHANGE -> {
                        // secLeft is decremented before clockAnimate, so the new value becomes the
                        // current face and the value after it becomes the next face.
                        secLeft--
                        clockAnimate()
                    }
                }
            }
        }
    }

    companion object {
        val TAG: String = LiveWaitingFragment::class.java.simpleName
        const val KEY_SESSION_INFO = "key_session_info"
        const val MSG_CLOCK_CHANGE = 0
    }
}
