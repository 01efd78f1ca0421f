package com.zalterix.sdk.live.chat.ui.message;

import android.content.Context;
import android.widget.RelativeLayout;

import io.rong.imlib.model.Message;

/**
 * A chat message row; LiveKit.registerMessageView names the subclass for each content class, built
 * through its public (Context) constructor.
 */
public abstract class BaseMsgView extends RelativeLayout {

    public BaseMsgView(Context context) {
        super(context);
    }

    /**
     * Shows the message; a reused view shows only the latest one.
     */
    public abstract void setContent(Message message);
}
