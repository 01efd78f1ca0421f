/*
 * Shows a notice text panel that slides down into place. setNoticeInfo collapses the view when
 * given null. Otherwise it fills content_text and starts a one-second linear translationY
 * animation that ends at the view's laid-out position.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalterix.sdk.live.chat.model.NoticeInfo
import com.zalterix.sdk.live.tv.R

class TvNoticeView : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView(){
        LayoutInflater.from(context).inflate(R.layout.widget_notice_live, this)
    }

    fun setNoticeInfo(noticeInfo: NoticeInfo?) {
        if (null == noticeInfo) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.content_text).text = noticeInfo.content
            // A new animator is created and started on each non-null call.
            startNoticeAnim()
        }
    }


    /**
     * 启动公告动画
     */
    private fun startNoticeAnim() {
        createTranslateAnimator().start()
    }

    /**
     * 创建位移动画
     */
    private fun createTranslateAnimator(): ObjectAnimator {
        // The view's current height is read at call time, plus the notice top margin. For example,
        // 80 px and 20 px give -100, which starts the view that far above its resting spot.
        val startPosition: Float = (-height - context.resources.getDimensionPixelSize(R.dimen.notice_margin_top)).toFloat()
        val endPosition = 0f
        // Animates this view's translationY property by name, with endPosition 0 as its laid-out
        // position.
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(this, "translationY", startPosition, endPosition)
        animator.interpolator = LinearInterpolator()
        animator.duration = 1000L
        return animator
    }
}
