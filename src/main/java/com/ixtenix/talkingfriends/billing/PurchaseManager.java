package com.ixtenix.talkingfriends.billing;

import android.util.Pair;

import java.util.List;
import java.util.Set;

/**
 * A store's in-app billing, as the engine and the app use it.
 */
public interface PurchaseManager {

    enum PurchaseState {
        PURCHASED, CANCELED, ERROR;

        /**
         * The state stored under its ordinal; an unknown value is an error.
         */
        public static PurchaseState valueOf(int index) {
            PurchaseState[] values = values();
            if (index < 0 || index >= values.length) {
                return ERROR;
            }
            return values[index];
        }
    }

    class Util {
        /**
         * Coin and gift packs can be bought again and again.
         */
        public static boolean isConsumable(String iapId) {
            return iapId != null && (iapId.contains(".coins.") || iapId.contains(".gift."));
        }
    }

    boolean isBillingAvailable();

    List<PurchaseStateChangeData> readAllOrders();

    Set<String> getBoughtIapIds();

    void checkBillingSupported(List<String> requestedSubscriptionIds);

    String getPrice(String iapId);

    Pair<Float, String> getPricePair(String iapId);

    void updatePrices(List<String> iapIds);

    String getStoreName();

    void consumeDebug();

    void consume(String iapId);

    boolean buy(String iapId);

    boolean buy(String iapId, String developerPayloadData);

    boolean quitWithCustomAd();
}
