/*
 * Store settings for this build. It sets two flags and adds an "id" attribute to ten of the
 * products priced in IAPSettings. It also supplies the purchase manager, a game center stub and
 * the market-specific switches.
 */
package com.ixtenix.talkingfriends.settings;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.funnetworks.game.DummyGameCenter;
import com.ixtenix.funnetworks.game.GameCenter;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.baidu.BaiduPurchaseManager;
import com.ixtenix.talkingfriends.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AppSettings extends IAPSettings {

    private static final Map<String, String> settingsList = new HashMap<String, String>();

    /**
     * The implicit super() runs first and fills in name, price and the other codes, so the "id"
     * entries are added on top of those. The maps are static, so every new instance rewrites the
     * same values. littleGold and preferential get no "id".
     */
    public AppSettings() {
        settingsList.put("baidu_sms_enable", "false");
        settingsList.put("is_landscape", "true");

        IAPSettings.fewCoins.put("id","40043");
        IAPSettings.bucketCoins.put("id","40044");
        IAPSettings.floatieCoins.put("id","40045");
        IAPSettings.tubCoins.put("id","40046");
        IAPSettings.kiddiepoolCoins.put("id","40047");
        IAPSettings.hugepoolCoins.put("id","40048");
        IAPSettings.gift10.put("id","40050");
        IAPSettings.gift28.put("id","40052");
        IAPSettings.gift68.put("id","40051");
        IAPSettings.startPack.put("id","40049");
        put();
    }

    @Override
    public String getMarketSpecificGridString() {
        return "-baidu";
    }

    @Override
    public boolean allowPush(Context context) {
        return false;
    }

    @Override
    public PurchaseManager getPurchaseManager(Activity main){
        // Passes the shared static price map and settings map to the manager.
        return new BaiduPurchaseManager(main, EventBus.getInstance(), priceList, settingsList);
    }

    @Override
    public GameCenter getGameCenter(Activity main) {

        return new DummyGameCenter();
    }

    @Override
    public boolean useGameCenter() {
        return false;
    }

    @Override
    public boolean useOffers() {
        return true;
    }
}
