/*
 * Collects a five-character code on a TV screen and hands it to ViewCodePresenter for checking.
 * Five cell layouts, their text views and their underline images sit in parallel lists indexed by
 * curCursor. A hidden EditText receives keyboard and key events, and its callbacks move the
 * cursor, fill cells or clear them. Once all five cells hold a character, checkViewCode submits
 * the joined code. The presenter then calls back routeToWaiting, which opens LiveWaitingActivity,
 * or onError, which may show the error tip. initView must run before any input handler, because
 * the lists stay empty until then.
 */
package com.zalterix.sdk.live.tv.ui.viewcode.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.dreamtobe.kpswitch.util.KeyboardUtil

import com.zalterix.sdk.live.lib.task.UiThreadHelper
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.bean.viewcode.ViewCodeSessionInfo
import com.zalterix.sdk.live.tv.logic.http.ApiErrorConstants
import com.zalterix.sdk.live.tv.logic.presenter.viewcode.ViewCodePresenter
import com.zalterix.sdk.live.tv.ui.base.LiveTVBaseFragment
import com.zalterix.sdk.live.tv.ui.waiting.activity.LiveWaitingActivity

/**
 * @description 观看码fragment
 */
class ViewCodeFragment : LiveTVBaseFragment(), ViewCodePresenter.IViewListener {

    /**
     * Receives onBack when the back_entry layout is clicked; while it is null the click does
     * nothing.
     */
    var viewListener: IViewListener? = null

    /**
     * Index from CURSOR_BEGIN to CURSOR_END into all three lists; it marks the cell that the next
     * typed character fills.
     */
    private var curCursor = CURSOR_BEGIN

    private var lastDelTime = 0L

    /**
     * The three lists share one index per cell and are filled once in initView in the order code_1
     * to code_5.
     */
    private val codeLayoutList = ArrayList<View>()
    private val codeTvList = ArrayList<TextView>()
    private val lineIvList = ArrayList<ImageView>()

    /**
     * Created in onCreateView, which runs before onViewCreated, and destroyed in onDestroyView.
     */
    private lateinit var presenter: ViewCodePresenter

    /** Added to the activity's decor view in initView and removed with this fragment's view. */
    private var decorLayoutListener: View.OnLayoutChangeListener? = null

    override fun onCreateView(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater!!.inflate(R.layout.fragment_view_code_live_tv, container, false)
        presenter = ViewCodePresenter(this)
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.window?.decorView?.removeOnLayoutChangeListener(decorLayoutListener)
        presenter.destroy()
    }


    fun initView(view: View) {
        view.findViewById<RelativeLayout>(R.id.back_entry).visibility = View.GONE
        view.findViewById<RelativeLayout>(R.id.error_tip_layout).visibility = View.GONE
        // backup_et starts non-focusable so that D-pad focus lands on the cell layouts; it becomes
        // focusable only when a cell is clicked to open the keyboard.
        view.findViewById<EditText>(R.id.backup_et).isCursorVisible = false
        view.findViewById<EditText>(R.id.backup_et).isFocusable = false
        codeTvList.addAll(
                arrayListOf(
                        view.findViewById(R.id.code_1),
                        view.findViewById(R.id.code_2),
                        view.findViewById(R.id.code_3),
                        view.findViewById(R.id.code_4),
                        view.findViewById(R.id.code_5)
                )
        )

        lineIvList.addAll(
                arrayListOf(
                        view.findViewById(R.id.line_1),
                        view.findViewById(R.id.line_2),
                        view.findViewById(R.id.line_3),
                        view.findViewById(R.id.line_4),
                        view.findViewById(R.id.line_5)
                )
        )

        codeLayoutList.addAll(
                arrayListOf(
                        view.findViewById<RelativeLayout>(R.id.code_1_layout),
                        view.findViewById<RelativeLayout>(R.id.code_2_layout),
                        view.findViewById<RelativeLayout>(R.id.code_3_layout),
                        view.findViewById<RelativeLayout>(R.id.code_4_layout),
                        view.findViewById<RelativeLayout>(R.id.code_5_layout)
                )
        )

        // Underlines the first cell before any input arrives.
        onCursorChange(CURSOR_BEGIN)

        // When the soft keyboard is hidden, move focus back to the current code cell
        decorLayoutListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
            ) {
                val r = Rect()
                activity!!.window.decorView.getWindowVisibleDisplayFrame(r)
                // The first two checks skip layout passes whose bottom is zero. The third treats
                // the keyboard as hidden when the decor view's bottom does not reach past the
                // visible frame. For example, bottom 1080 with a visible bottom of 1080 gives 0
                // and refocuses, while a visible bottom of 600 gives 480 and does nothing.
                if (bottom != 0 && oldBottom != 0 && bottom - r.bottom <= 0) {
                    codeLayoutList[curCursor].requestFocus()
                    // Makes the EditText non-focusable again so the D-pad moves between the cells
                    // rather than into the hidden field.
                    view.findViewById<EditText>(R.id.backup_et).isFocusable = false
                }
            }
        }
        activity!!.window.decorView.addOnLayoutChangeListener(decorLayoutListener)

        view.findViewById<EditText>(R.id.backup_et).setOnKeyListener(object : View.OnKeyListener {
            // Returning false lets the EditText also handle each key. Left and right stop at the
            // first and the last cell.
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            if (curCursor > CURSOR_BEGIN) {
                                onCursorChange(curCursor - 1)
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            if (curCursor < CURSOR_END) {
                                onCursorChange(curCursor + 1)
                            }
                        }
                        KeyEvent.KEYCODE_DEL -> {
                            onKeyDel()
                        }
                    }
                }
                return false
            }

        })

        view.findViewById<EditText>(R.id.backup_et)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Counts only single-character insertions, so pastes and replacements are
                        // ignored. Characters other than ASCII letters and digits are dropped, and
                        // lowercase letters are upper-cased, so 'b' is stored as 'B'.
                        if (before == 0 && count == 1) {
                            val character = s?.get(start)
                            if (character != null) {
                                if (character in 'a'..'z' || character in '0'..'9' || character in 'A'..'Z') {
                                    onKeyInput(character.toUpperCase())
                                }
                            }
                        }

                    }

                })

        // Focusing a cell with the D-pad moves the cursor to that cell. Clicking a cell opens the
        // keyboard on backup_et.
        codeLayoutList.forEachIndexed { index, container ->
            container.setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        onCursorChange(index)
                    }
                }

            })

            container.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    view.findViewById<EditText>(R.id.backup_et).isFocusable = true
                    KeyboardUtil.showKeyboard(view.findViewById(R.id.backup_et))
                }
            })
        }

        view.findViewById<RelativeLayout>(R.id.back_entry)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        viewListener?.onBack()
                    }
                })

    }


    /**
     * Does not move focus and does not check the range; callers keep newCursor between
     * CURSOR_BEGIN and CURSOR_END. The cursor's underline gets the focus color and every other
     * underline turns white.
     */
    fun onCursorChange(newCursor: Int) {
        curCursor = newCursor

        lineIvList.forEachIndexed { index, view ->
            view.setBackgroundColor(
                    if (index == newCursor) resources.getColor(R.color.focus) else Color.WHITE
            )
        }

    }

    /**
     * Hides the error tip, writes the key into the cursor cell and advances. At the last cell the
     * cursor stays, so a further key overwrites cell 4 and the full code is submitted again.
     */
    fun onKeyInput(key: Char) {
        view!!.findViewById<RelativeLayout>(R.id.error_tip_layout).visibility = View.GONE
        codeTvList[curCursor].text = key.toString()
        if (curCursor < CURSOR_END) {
            onCursorChange(curCursor + 1)
        }

        checkViewCode()
    }

    /**
     * Clears the cursor cell if it holds text; otherwise clears the previous cell and steps back
     * to it. For example, with the cursor on an empty cell 3 and 'A' in cell 2, cell 2 is cleared
     * and the cursor becomes 2. On an empty first cell nothing changes.
     */
    fun onKeyDel() {
        lastDelTime = System.currentTimeMillis()
        if (codeTvList[curCursor].text.toString().isNotEmpty()) {
            codeTvList[curCursor].text = ""
        } else if (curCursor > CURSOR_BEGIN) {
            codeTvList[curCursor - 1].text = ""
            onCursorChange(curCursor - 1)
        }
    }

    /**
     * Each cell holds at most one character, so a length of 5 means every cell is filled. Any
     * shorter code is not sent.
     */
    fun checkViewCode() {
        val verifyCodeBuilder = StringBuilder()
        codeTvList.forEach {
            verifyCodeBuilder.append(it.text.toString())
        }
        if (verifyCodeBuilder.length == 5) {
            presenter.checkViewCode(verifyCodeBuilder.toString())
        }
    }

    fun clearCode() {
        // The reset is posted through UiThreadHelper rather than run inline. It empties all five
        // cells, returns the cursor to the first cell and hides the error tip.
        UiThreadHelper.post(object : Runnable {
            override fun run() {
                view!!.findViewById<TextView>(R.id.code_1).text = ""
                view!!.findViewById<TextView>(R.id.code_2).text = ""
                view!!.findViewById<TextView>(R.id.code_3).text = ""
                view!!.findViewById<TextView>(R.id.code_4).text = ""
                view!!.findViewById<TextView>(R.id.code_5).text = ""
                onCursorChange(CURSOR_BEGIN)
                view!!.findViewById<RelativeLayout>(R.id.error_tip_layout).visibility =
                        View.GONE
            }
        })
    }

    override fun routeToWaiting(viewCodeSessionInfo: ViewCodeSessionInfo) {
        // Clears the code before starting the waiting screen so the cells are empty when the user
        // comes back. The session info travels under the KEY_SESSION_INFO extra.
        clearCode()
        val intent = Intent(activity, LiveWaitingActivity::class.java)
        intent.putExtra(LiveWaitingActivity.KEY_SESSION_INFO, viewCodeSessionInfo)
        startActivity(intent)
    }

    override fun onError(statusCode: Int, responseString: String?) {
        // Only the WATCH_CODE_INVALIDATE key shows the error tip; other errors, and responses with
        // no key, change nothing. The entered code stays, and the next typed key hides the tip.
        val errorKey = ApiErrorConstants.getErrorKey(responseString)
        if (errorKey != null && errorKey == ApiErrorConstants.WATCH_CODE_INVALIDATE) {
            view!!.findViewById<RelativeLayout>(R.id.error_tip_layout).visibility =
                    View.VISIBLE
        }
    }

    interface IViewListener {
        fun onBack()
    }

    companion object {
        private val CURSOR_BEGIN = 0
        /**
         * The last valid index of the five cells; CURSOR_BEGIN is the first.
         */
        private var CURSOR_END = 4
    }

}
