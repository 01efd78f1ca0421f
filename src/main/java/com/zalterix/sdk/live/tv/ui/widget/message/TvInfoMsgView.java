/*
 * Shows information notifications in the TV chat as one centered styled line. setContent parses
 * the notification's JSON extra and routes join events to handleJoinMsg and live-room events to
 * handleZhiboMsg. Some room-event branches parse the message body as a second JSON object before
 * calling initNotificationInfoView, which writes a prefix plus a purple notice into tvMessage.
 * Empty or unparseable extras, unknown types and unmatched statuses leave the text view as it was.
 */
package com.zalterix.sdk.live.tv.ui.widget.message;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.ui.message.BaseMsgView;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.lib.log.LiveLog;
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;
import com.zalterix.sdk.live.tv.R;
import com.zalterix.sdk.live.tv.logic.constant.RoomJoinStatus;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class TvInfoMsgView extends BaseMsgView {

    private TextView tvMessage;

    public TvInfoMsgView(Context context) {
        super(context);
        View vCustomRoot = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view_live_tv, this);
        tvMessage = (TextView) vCustomRoot.findViewById(R.id.tv_msg);
    }

    @Override
    public void setContent(Message rcMessage) {
        // The cast assumes the content is an InformationNotificationMessage.
        InformationNotificationMessage msg = (InformationNotificationMessage) rcMessage.getContent();
        String extra = msg.getExtra();

        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);

                // joinStatus is checked first, so an extra carrying both keys is treated as a join
                // event and zhiboMessageType is ignored.
                if (jsonObject.has("joinStatus")) {
                    int joinStatus = jsonObject.getInt("joinStatus");
                    handleJoinMsg(joinStatus, msg);
                } else if (jsonObject.has("zhiboMessageType")) {
                    String type = jsonObject.getString("zhiboMessageType");
                    handleZhiboMsg(type, msg);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged and nothing is written to the view.
                LiveLog.jsonException(extra, e);
            }

        }
    }


    private void handleJoinMsg(int joinStatus, InformationNotificationMessage messageContent) {
        // Only the ROOM_JOIN status produces text; other statuses are ignored.
        if (joinStatus == RoomJoinStatus.ROOM_JOIN) {
            UserInfo userInfo = messageContent.getUserInfo();
            String message = messageContent.getMessage();
            String msgStr;
            // Without user info no text is built, so a join notice with no sender shows nothing.
            if (userInfo != null) {
                String prefix = getResources().getString(R.string.notification_live_chat_yxtsdk);
                // For a sender named "Ann" and message "joined", the line becomes prefix + the
                // formatted name + " joined", all drawn in one default-colored span.
                msgStr = prefix + ChatUtils.getFormattedName(userInfo.getName()) + " " + message;
                SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(getContext(), tvMessage);
                simplifySpanBuild.appendSpecialUnit(new SpecialTextUnit(msgStr).setTextSize(TvMsgConstant.COMMON_MSG_FONT).setGravity(SpecialGravityEnum.CENTER));
                tvMessage.setText(simplifySpanBuild.build());
            }

        }
    }

    private void handleZhiboMsg(String zhiboType, InformationNotificationMessage messageContent) {
        // Type strings must match exactly, including case.
        switch (zhiboType) {
            case "ZHIBO:NoSpeaking"://禁言
                initNotificationInfoView(R.string.notification_no_speaking_live_chat_yxtsdk);
                break;
            case "ZHIBO:AllowSpeaking"://允许发言
                initNotificationInfoView(R.string.notification_allow_speaking_live_chat_yxtsdk);
                break;
            case "ZHIBO:StartSign"://开始签到
                initNotificationInfoView(R.string.notification_sign_live_chat_yxtsdk);
                break;
            case "ZHIBO:ChangePlayerStatus"://单人禁言
                // The per-viewer status change carries its details as JSON in the message body,
                // parsed by handleViewerStatus.
                handleViewerStatus(messageContent.getMessage());
                break;
            case "ZHIBO:COMMAND":
                // Command details are JSON in the message body, parsed by handleCommandView.
                handleCommandView(messageContent.getMessage());
                break;
            default:
                break;

        }
    }


    private void handleViewerStatus(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                if (jsonObject.has("speakStatus")) {
                    // speakStatus is read as a string and converted to an int; 1 shows the
                    // allow-speaking notice, 0 the single-user mute notice, and any other value
                    // leaves the view unchanged.
                    int status = Integer.valueOf(jsonObject.getString("speakStatus"));
                    if (status == 1) {
                        initNotificationInfoView(R.string.notification_allow_speaking_live_chat_yxtsdk);
                    } else if (status == 0) {
                        initNotificationInfoView(R.string.notification_no_speaking_single_live_chat_yxtsdk);
                    }
                }
            } catch (JSONException e) {
                LiveLog.jsonException(message, e);
            }
        }

    }

    /**
     *
     * @param msgJson type 0 开始签到
     */
    private void handleCommandView(String msgJson){
        if (!TextUtils.isEmpty(msgJson)){
            try {
                JSONObject jsonObject=new JSONObject(msgJson);
                // A missing or non-integer "type" raises JSONException, which is logged below;
                // only type 0 shows the sign-in notice.
                int type=jsonObject.getInt("type");
                if (type== 0){
                    initNotificationInfoView(R.string.notification_sign_live_chat_yxtsdk);
                }
            } catch (JSONException e) {
                LiveLog.jsonException(msgJson, e);
            }
        }
    }

    /**
     * Builds two centered spans at the common font size: the shared prefix in the default color,
     * then the looked-up notice in the purple auxiliary color.
     */
    private void initNotificationInfoView(int notificationResId) {
        String notificationText;
        int notificationColor;
        String prefix = getResources().getString(R.string.notification_live_chat_yxtsdk);
        notificationText = getResources().getString(notificationResId);
        notificationColor = ContextCompat.getColor(getContext(), R.color.color_text_aux_purple_live);

        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(getContext(), tvMessage);
        simplifySpanBuild.appendSpecialUnit(new SpecialTextUnit(prefix).setTextSize(TvMsgConstant.COMMON_MSG_FONT).setGravity(SpecialGravityEnum.CENTER));
        simplifySpanBuild.appendSpecialUnit(new SpecialTextUnit(notificationText).setTextSize(TvMsgConstant.COMMON_MSG_FONT).setGravity(SpecialGravityEnum.CENTER).setSpecialTextColor(notificationColor));

        tvMessage.setText(simplifySpanBuild.build());
    }
}
