package com.ixtenix.engine.store.settings;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.funnetworks.game.DummyGameCenter;
import com.ixtenix.funnetworks.game.GameCenter;
import com.ixtenix.talkingfriends.billing.PurchaseManager;

/**
 * What differs between the stores the app is built for. The defaults describe a store with
 * nothing of its own (no grid suffix, no billing, no game center, no offers); each store's
 * settings override them.
 */
public abstract class BaseStoreSettings {

    /**
     * Appended to the grid URL prefix, e.g. "-baidu".
     */
    public String getMarketSpecificGridString() {
        return "";
    }

    public boolean allowPush(Context context) {
        return true;
    }

    public PurchaseManager getPurchaseManager(Activity main) {
        return null;
    }

    public GameCenter getGameCenter(Activity main) {
        return new DummyGameCenter();
    }

    public boolean useGameCenter() {
        return false;
    }

    public boolean useOffers() {
        return false;
    }
}
