/*
 * A gift a viewer can pick, with id and name fixed at construction and no count;
 * GiftHelper.createGiftContent sets the count to 1.
 */
package com.zalterix.sdk.live.chat.model;

/**
 * A gift a viewer can send.
 */
public class GiftModel {

    private String giftId;
    private String giftName;

    public GiftModel(String giftId, String giftName) {
        this.giftId = giftId;
        this.giftName = giftName;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }
}
