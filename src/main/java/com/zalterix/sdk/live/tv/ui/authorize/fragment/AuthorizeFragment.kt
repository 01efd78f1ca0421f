/*
 * Collects a five-part authorization code from five EditText fields and hands the joined code to
 * AuthorizePresenter. Each field sits inside a RelativeLayout row that has an underline ImageView.
 * initView wires three maps keyed by view: row to underline, row to field, and field to next
 * field. Focus on a row or its field colours that row's underline, and clicking a row focuses its
 * field and shows the soft keyboard. A non-blank edit moves focus onward, and once every field
 * holds text the concatenated code is checked. The view_code_entry row asks the host, through
 * viewListener, to switch to the view-code page.
 */
package com.zalterix.sdk.live.tv.ui.authorize.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.presenter.authorize.AuthorizePresenter
import com.zalterix.sdk.live.tv.ui.base.LiveTVBaseFragment
import com.zalterix.sdk.utils.KeyboardUtils

/**
 * @Description ：绑定Fragment看帖器编码
 */
class AuthorizeFragment : LiveTVBaseFragment(), AuthorizePresenter.IViewListener {

    /**
     * Assigned in onCreateView before initView runs and destroyed in onDestroyView, so it matches
     * the current view's lifetime.
     */
    private lateinit var presenter: AuthorizePresenter
    /**
     * Set by the host activity; while it is null, clicking the view-code entry does nothing.
     */
    var viewListener: IViewListener? = null

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The non-null assertion throws if the framework passes a null inflater.
        val rootView = inflater!!.inflate(R.layout.fragment_authorize_live_tv, container, false)
        presenter = AuthorizePresenter(this)
        initView(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A fresh presenter is created on the next onCreateView, so the destroyed one is never
        // reused.
        presenter.destroy()
    }


    /**
     * The text watchers read presenter only when they fire, after onCreateView has assigned it.
     */
    fun initView(view: View) {
        //绑定布局View和线ImageView
        val lineIvMap = mutableMapOf<View, ImageView>(
                view.findViewById<RelativeLayout>(R.id.code_1_layout) to view.findViewById<ImageView>(R.id.line_1),
                view.findViewById<RelativeLayout>(R.id.code_2_layout) to view.findViewById<ImageView>(R.id.line_2),
                view.findViewById<RelativeLayout>(R.id.code_3_layout) to view.findViewById<ImageView>(R.id.line_3),
                view.findViewById<RelativeLayout>(R.id.code_4_layout) to view.findViewById<ImageView>(R.id.line_4),
                view.findViewById<RelativeLayout>(R.id.code_5_layout) to view.findViewById<ImageView>(R.id.line_5),
        )
        //绑定EditView和View
        val editTvMap = mutableMapOf<View, EditText>(
                view.findViewById<RelativeLayout>(R.id.code_1_layout) to view.findViewById<EditText>(R.id.code_1),
                view.findViewById<RelativeLayout>(R.id.code_2_layout) to view.findViewById<EditText>(R.id.code_2),
                view.findViewById<RelativeLayout>(R.id.code_3_layout) to view.findViewById<EditText>(R.id.code_3),
                view.findViewById<RelativeLayout>(R.id.code_4_layout) to view.findViewById<EditText>(R.id.code_4),
                view.findViewById<RelativeLayout>(R.id.code_5_layout) to view.findViewById<EditText>(R.id.code_5),
        )

        //输入焦点管理
        val nextFocusMap = mutableMapOf<View?, View>(
                view.findViewById<EditText>(R.id.code_1) to view.findViewById<EditText>(R.id.code_2),
                view.findViewById<EditText>(R.id.code_2) to view.findViewById<EditText>(R.id.code_3),
                view.findViewById<EditText>(R.id.code_3) to view.findViewById<EditText>(R.id.code_4),
                view.findViewById<EditText>(R.id.code_4) to view.findViewById<EditText>(R.id.code_5),
        )

        //焦点管理
        for (layout in lineIvMap.keys) {
            // v is the row itself, which is a key of lineIvMap, so gaining focus colours its
            // underline with R.color.focus and losing focus turns it white.
            layout.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                lineIvMap[v]?.setBackgroundColor(
                    if (hasFocus) resources.getColor(R.color.focus) else Color.WHITE
                )
            }
            // The field is not a key of lineIvMap, so this listener uses the captured layout
            // instead of v to colour the same row's underline.
            editTvMap[layout]?.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    lineIvMap[layout]?.setBackgroundColor(
                        if (hasFocus) resources.getColor(R.color.focus) else Color.WHITE
                    )
                }

        }

        // Both maps are built from the same five rows, so this loop visits the same rows as the
        // one above.
        for (layout in editTvMap.keys) {

            //Click监听
            layout.setOnClickListener {
                // Clicking the row moves focus into its field, which also triggers the field's
                // focus listener and colours the underline.
                editTvMap[layout]?.requestFocus()
                KeyboardUtils.showSoftInput(editTvMap[layout])
            }

            //文本变化监听
            editTvMap[layout]?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val content = s.toString()
                    // Clearing a field or typing only whitespace leaves focus where it is and
                    // skips the code check.
                    if (content.trim().isNotEmpty() && content != "\r" && content != "\n") {
                        // code_5 has no entry in nextFocusMap, so focus stays on the last field
                        // once it is filled.
                        nextFocusMap[editTvMap[layout]]?.requestFocus()
                        var correct: Boolean = true
                        val code = StringBuilder()
                        // mutableMapOf keeps insertion order, so values run from code_1 to code_5.
                        // For example, "1","2","3","4","5" produce "12345", while any blank field
                        // sets correct to false and no check is made.
                        for (editTv in editTvMap.values) {
                            val text = editTv.text.toString()
                            if (text.trim().isBlank() || text == "\r" || text == "\n") {//空白
                                correct = false
                            } else {
                                // Text is appended untrimmed, so a field holding " 7" adds the
                                // space to the code as well.
                                code.append(text)
                            }
                        }
                        //正确性判断
                        if (correct) {
                            // Runs on every qualifying edit once all five fields are filled, so
                            // changing any field of a complete code checks it again.
                            presenter.checkAuthorizeCode(code.toString())
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

        }

        // The switch is left to the host through viewListener; this fragment does not replace
        // itself.
        view.findViewById<LinearLayout>(R.id.view_code_entry).setOnClickListener {
            viewListener?.onRouteToViewCodeFragment()
        }
    }

    /**
     * Implemented by the host activity, which swaps the container over to the view-code page.
     */
    interface IViewListener {
        fun onRouteToViewCodeFragment()
    }
}
