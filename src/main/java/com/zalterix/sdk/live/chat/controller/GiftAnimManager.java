package com.zalterix.sdk.live.chat.controller;

import android.view.View;

import com.zalterix.sdk.live.chat.ui.message.GiftMessage;
import com.zalterix.sdk.live.chat.ui.widget.GiftFrameLayout;

import java.util.LinkedList;

/**
 * Shows arriving gifts in the room's two gift layouts, one gift per layout at a time, the rest in
 * arrival order as layouts free up. Main thread only.
 */
public class GiftAnimManager {

    /**
     * How a gift layout looks while it shows no gift.
     */
    public enum VisibleStatus {
        INVISIBLE(View.INVISIBLE);

        final int visibility;

        VisibleStatus(int visibility) {
            this.visibility = visibility;
        }
    }

    private static GiftAnimManager instance;

    private final LinkedList<GiftMessage> queue = new LinkedList<>();
    private GiftFrameLayout[] layouts = new GiftFrameLayout[0];
    private int idleVisibility = View.INVISIBLE;

    private GiftAnimManager() {
    }

    public static synchronized GiftAnimManager getInstance() {
        if (instance == null) {
            instance = new GiftAnimManager();
        }
        return instance;
    }

    /**
     * Takes the layouts of a new room view (the upper one is used first) and drops gifts still queued
     * for the previous one.
     */
    public void setGiftLayouts(GiftFrameLayout upper, GiftFrameLayout lower, VisibleStatus idleStatus) {
        layouts = new GiftFrameLayout[]{upper, lower};
        idleVisibility = idleStatus.visibility;
        queue.clear();
        for (GiftFrameLayout layout : layouts) {
            layout.setVisibility(idleVisibility);
        }
    }

    public void enqueue(GiftMessage gift) {
        queue.add(gift);
        showNext();
    }

    private void showNext() {
        for (GiftFrameLayout layout : layouts) {
            if (!queue.isEmpty() && !layout.isShowing()) {
                layout.show(queue.poll(), () -> {
                    layout.setVisibility(idleVisibility);
                    showNext();
                });
            }
        }
    }
}
