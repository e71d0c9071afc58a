/*
 * Builds the shared product catalogue. The constructor fills one static attribute map per product
 * with a display name and a price string, adds migu_id and sms_id codes for ten products, then
 * calls put() to register each map in priceList under its product key. All the maps are static, so
 * every instance and subclass reads and writes the same data. A subclass constructor runs this one
 * first and can then add more attributes and call put() again. Prices are kept as strings such as
 * "6" or "328".
 */
package com.ixtenix.talkingfriends.settings;

import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingtompool.settings.CommonAppSettings;

import java.util.HashMap;
import java.util.Map;

public class IAPSettings extends CommonAppSettings {

    private static final String TAG = IAPSettings.class.getName();

    /**
     * Maps a product key to that product's attribute map, whose keys are name, price, migu_id,
     * sms_id and whatever subclasses add. The values are the same map objects as the fields below,
     * not copies, so later edits to a field show up here.
     */
    protected static final Map<String, Map<String,String>> priceList = new HashMap<String, Map<String,String>>();

    protected static final Map<String, String> fewCoins = new HashMap<String, String>();
    protected static final Map<String, String> bucketCoins = new HashMap<String, String>();
    protected static final Map<String, String> floatieCoins = new HashMap<String, String>();
    protected static final Map<String, String> tubCoins = new HashMap<String, String>();
    protected static final Map<String, String> kiddiepoolCoins = new HashMap<String, String>();
    protected static final Map<String, String> hugepoolCoins = new HashMap<String, String>();
    protected static final Map<String, String> gift10 = new HashMap<String, String>();
    protected static final Map<String, String> gift28 = new HashMap<String, String>();
    protected static final Map<String, String> gift68 = new HashMap<String, String>();
    protected static final Map<String, String> startPack = new HashMap<String, String>();

    /**
     * These two products get only name and price here; no migu_id or sms_id is ever set for them.
     */
    protected static final Map<String, String> littleGold = new HashMap<String, String>();
    protected static final Map<String, String> preferential = new HashMap<String, String>();

    public IAPSettings() {
         String vendor = "baidujinkeone";
// Baidu
        Log.e(TAG,"Setting PriceList for vendor " + vendor);

        fewCoins.put("name", "几枚金币");
        fewCoins.put("price", "6");

        bucketCoins.put("name", "一桶金币");
        bucketCoins.put("price", "12");

        floatieCoins.put("name", "一泳圈的金币");
        floatieCoins.put("price", "30");

        tubCoins.put("name", "一浴缸的金币");
        tubCoins.put("price", "98");

        kiddiepoolCoins.put("name", "一儿童泳池的金币");
        kiddiepoolCoins.put("price", "128");

        hugepoolCoins.put("name", "一大泳池的金币");
        hugepoolCoins.put("price", "328");

        gift10.put("name", "优惠礼包");
        gift10.put("price", "50");

        gift28.put("name", "特价礼包");
        gift28.put("price", "148");

        gift68.put("name", "金币礼包");
        gift68.put("price", "148");

        startPack.put("name", "首充礼包");
        startPack.put("price", "6");

        littleGold.put("name","小小金币");
        littleGold.put("price","20");

        preferential.put("name","特惠礼包");
        preferential.put("price","10");

        // vendor is the fixed string above and contains "jinke", so this branch runs on every
        // construction.
        if (vendor.contains("migu") || vendor.contains("jinke")) {
            fewCoins.put("migu_id", "001");
            bucketCoins.put("migu_id", "002");
            floatieCoins.put("migu_id", "003");
            tubCoins.put("migu_id", "004");
            kiddiepoolCoins.put("migu_id", "005");
            hugepoolCoins.put("migu_id", "006");
            startPack.put("migu_id", "007");
            gift10.put("migu_id", "012");
            gift28.put("migu_id", "008");
            gift68.put("migu_id", "009");

            // Each sms_id is "tmmssly_" followed by the product's migu_id. For example, gift10 has
            // migu_id "012" and sms_id "tmmssly_012".
            fewCoins.put("sms_id", "tmmssly_001");
            bucketCoins.put("sms_id", "tmmssly_002");
            floatieCoins.put("sms_id", "tmmssly_003");
            tubCoins.put("sms_id", "tmmssly_004");
            kiddiepoolCoins.put("sms_id", "tmmssly_005");
            hugepoolCoins.put("sms_id", "tmmssly_006");
            startPack.put("sms_id", "tmmssly_007");
            gift10.put("sms_id", "tmmssly_012");
            gift28.put("sms_id", "tmmssly_008");
            gift68.put("sms_id", "tmmssly_009");
        }
       put();
    }

    /**
     * Maps twelve product keys to their attribute maps. The keys are fixed and the values are the
     * same static objects each time, so repeated calls leave priceList unchanged. Note that
     * gift.10y holds gift10 while gift.10 holds preferential.
     */
    protected static void put() {
        priceList.put("com.ixtenix.talkingtompool.coins.few", fewCoins);
        priceList.put("com.ixtenix.talkingtompool.coins.bucket", bucketCoins);
        priceList.put("com.ixtenix.talkingtompool.coins.floatie", floatieCoins);
        priceList.put("com.ixtenix.talkingtompool.coins.tub", tubCoins);
        priceList.put("com.ixtenix.talkingtompool.coins.kiddiepool", kiddiepoolCoins);
        priceList.put("com.ixtenix.talkingtompool.coins.hugepool", hugepoolCoins);
        priceList.put("com.ixtenix.talkingtompool.gift.10y", gift10);
        priceList.put("com.ixtenix.talkingtompool.gift.28y", gift28);
        priceList.put("com.ixtenix.talkingtompool.gift.68y", gift68);
        priceList.put("com.ixtenix.talkingtompool.gift.firstbuy", startPack);
        priceList.put("com.ixtenix.talkingtompool.gift.20y", littleGold);
        priceList.put("com.ixtenix.talkingtompool.gift.10", preferential);
    }
}
