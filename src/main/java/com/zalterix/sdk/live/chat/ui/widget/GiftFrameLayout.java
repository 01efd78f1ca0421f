package com.zalterix.sdk.live.chat.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.ui.message.GiftMessage;
import com.zalterix.sdk.live.chat.util.ChatUtils;

/**
 * One gift line of the live room (widget_room_live holds two, run by GiftAnimManager): shows one gift
 * at a time, "sender sent gift ×count", sliding in from the side set by setAnimDirect, then fades out.
 */
public class GiftFrameLayout extends FrameLayout {

    private static final long SLIDE_MS = 300;
    private static final long STAY_MS = 3000;
    private static final long FADE_MS = 300;

    private final TextView giftText;
    private int animDirect;
    private boolean showing;

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        giftText = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        giftText.setPadding(padding, padding / 2, padding, padding / 2);
        giftText.setBackgroundColor(ContextCompat.getColor(context, R.color.gift_bg_live_chat_yxtsdk));
        giftText.setTextColor(ContextCompat.getColor(context, R.color.gift_layout_text_live_chat_yxtsdk));
        addView(giftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param animDirect 1 slides a gift in from the left, any other value from the right
     */
    public void setAnimDirect(int animDirect) {
        this.animDirect = animDirect;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Shows the gift, then runs onFinished once it has faded out.
     */
    public void show(GiftMessage gift, Runnable onFinished) {
        showing = true;
        String sender = ChatUtils.getFormattedName(gift.getUserInfo() == null ? null : gift.getUserInfo().getName());
        giftText.setText(getResources().getString(R.string.gift_msg_live_chat_yxtsdk, sender,
                gift.getContent().getGiftName(), gift.getContent().getQuantity()));
        float distance = getResources().getDisplayMetrics().widthPixels / 2f;
        setTranslationX(animDirect == 1 ? -distance : distance);
        setAlpha(1f);
        setVisibility(VISIBLE);
        animate().translationX(0f).alpha(1f).setStartDelay(0).setDuration(SLIDE_MS).withEndAction(() ->
                animate().alpha(0f).setStartDelay(STAY_MS).setDuration(FADE_MS).withEndAction(() -> {
                    showing = false;
                    onFinished.run();
                }));
    }
}
