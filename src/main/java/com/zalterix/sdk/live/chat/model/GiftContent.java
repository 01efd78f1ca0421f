/*
 * Holds what one gift message carries: gift id, name and count. Only the count can change after
 * construction, through setQuantity.
 */
package com.zalterix.sdk.live.chat.model;

/**
 * What a gift message carries: which gift and how many.
 */
public class GiftContent {

    private String giftId;
    private String giftName;
    private int quantity;

    /**
     * Nothing is checked here; GiftHelper.createGift treats a null or empty name, or a count of 0
     * or less, as no gift.
     */
    public GiftContent(String giftId, String giftName, int quantity) {
        this.giftId = giftId;
        this.giftName = giftName;
        this.quantity = quantity;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
