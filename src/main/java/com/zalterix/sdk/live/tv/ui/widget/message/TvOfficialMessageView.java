/*
 * Renders an official chat message for the TV layout as an official icon, the grey sender name and
 * the emoji-parsed content. setContent parses the content into span units via TvEmojiManager and
 * hands them to initTextStyle, which appends the units in order and writes the result into
 * tvMessage. Messages without user info are not drawn at all.
 */
package com.zalterix.sdk.live.tv.ui.widget.message;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.ui.message.BaseMsgView;
import com.zalterix.sdk.live.chat.ui.message.OfficialMessage;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.BaseSpecialUnit;
import com.zalterix.sdk.live.lib.span.unit.SpecialImageUnit;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;
import com.zalterix.sdk.live.lib.utils.DisplayUtil;
import com.zalterix.sdk.live.tv.R;
import com.zalterix.sdk.live.tv.ui.widget.emoji.TvEmojiManager;

import io.rong.imlib.model.Message;

import java.util.List;

public class TvOfficialMessageView  extends BaseMsgView {

    private TextView tvMessage;
    /**
     * Kept separately for color lookups and emoji parsing.
     */
    private Context context;

    public TvOfficialMessageView(Context context) {
        super(context);
        this.context=context;
        View vCustomRoot = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view_live_tv, this);
        tvMessage = (TextView) vCustomRoot.findViewById(R.id.tv_msg);
    }

    @Override
    public void setContent(Message rcMessage) {
        OfficialMessage msg = (OfficialMessage) rcMessage.getContent();
        // A message without user info leaves the view's text unchanged.
        if (msg.getUserInfo() != null) {
            initTextStyle(tvMessage, msg.getUserInfo().getUserId(), ChatUtils.getFormattedName(msg.getUserInfo().getName()), TvEmojiManager.parse(context, msg.getContent(),TvMsgConstant.COMMON_MSG_FONT));
        }
    }

    /**
     * Span order is fixed: icon, then name, then content units.
     */
    private void initTextStyle(TextView tvMessage, String userId, String name, List<BaseSpecialUnit> spanUnitList) {
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(getContext(), tvMessage);

        int imgWidth;
        int imgHeight;
        int textSize;

        // The name span uses a literal 14 that equals COMMON_MSG_FONT but is not tied to it.
        textSize = 14;
        // The icon is one pixel taller than the common font in pixels and about 2.3 times as wide;
        // if 14dp converts to 28px, height is 29 and width is (int) 66.7 = 66.
        imgHeight = DisplayUtil.dp2px(context, TvMsgConstant.COMMON_MSG_FONT) + 1;
        imgWidth = (int) (imgHeight * 2.3);

        //身份图标
        simplifySpanBuild.appendSpecialUnit(new SpecialImageUnit(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_live_official_live_chat_yxtsdk), imgWidth, imgHeight).setGravity(SpecialGravityEnum.CENTER));
        //用户名
        simplifySpanBuild.appendSpecialUnit(new SpecialTextUnit(" " + name + "：").setTextSize(textSize).setGravity(SpecialGravityEnum.CENTER).setSpecialTextColor(ContextCompat.getColor(getContext(), R.color.text_hint_grey_live_chat_yxtsdk)));

        //消息字体颜色  区分自己和别人的消息
        if (!TextUtils.isEmpty(userId) && LiveKit.getCurrentUser() != null && userId.equals(LiveKit.getCurrentUser().getUserId())) {
            // The text color applies to the whole view; spans with their own color, such as the
            // grey name, override it.
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.text_yellow_live_chat_yxtsdk));
        } else {
            tvMessage.setTextColor(ContextCompat.getColor(context, R.color.white_live_lib_yxtsdk));
        }

        // A null list yields only the icon and name.
        if (spanUnitList != null) {
            for (BaseSpecialUnit unit : spanUnitList) {
                simplifySpanBuild.appendSpecialUnit(unit);
            }
        }


        tvMessage.setText(simplifySpanBuild.build());
    }
}
