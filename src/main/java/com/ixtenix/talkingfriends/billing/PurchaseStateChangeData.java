/*
 * Value holding one order's id, state, product id, quantity, time, developer payload and restore
 * flag, all final and set once by the constructor. The getters return the fields unchanged, so a
 * consumer reads an order exactly as its creator built it.
 */
package com.ixtenix.talkingfriends.billing;

import com.ixtenix.talkingfriends.billing.PurchaseManager.PurchaseState;

/**
 * One order's state, as fired with BILLING_PURCHASE_STATE_CHANGE and read from the database.
 */
public class PurchaseStateChangeData {

    private final String orderId;
    private final PurchaseState purchaseState;
    private final String itemId;
    private final int quantity;
    private final long purchaseTime;
    private final String developerPayload;
    private final boolean justRestore;
    private String purchaseToken;

    public PurchaseStateChangeData(String orderId, PurchaseState purchaseState, String itemId, int quantity,
            long purchaseTime, String developerPayload, boolean justRestore) {
        this.orderId = orderId;
        this.purchaseState = purchaseState;
        this.itemId = itemId;
        this.quantity = quantity;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.justRestore = justRestore;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * May be ERROR, which PurchaseState.valueOf(int) also returns for a stored ordinal outside the
     * enum's range.
     */
    public PurchaseState getPurchaseState() {
        return purchaseState;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean getJustRestore() {
        return justRestore;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
