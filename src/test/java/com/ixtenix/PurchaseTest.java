/*
 * Buys through ChinaPurchaseManager and observes the route through the log tags of each store's
 * SDK and the last request it recorded. Every buy is awaited on two signals: the report that
 * BackendServer.purchaseReports receives and the _PurchaseStateChanged message sent to the engine.
 * Test hooks on DKPlatform, GameInterface and Initialization choose the payment outcome and
 * config; @After resets them because they are static. The subscriber id is set after start() and
 * changed between buys, so routing is read at buy time.
 */
package com.ixtenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import com.Statistics.Initialization;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.item.GamePropsInfo;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.china.ChinaPurchaseManager;
import com.ixtenix.talkingfriends.china.KeyHouse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import backend.BackendServer;

/** Buying through the China store (Migu or Baidu stand-in), prices and keys, and quitting. */
public class PurchaseTest extends AppTestCase {

    /**
     * Package prefix of every item id the store knows.
     */
    private static final String P = "com.ixtenix.talkingtompool.";
    private PurchaseManager pm;

    @Before
    public void clearReports() {
        // The report list is static on BackendServer and would otherwise carry reports over from
        // earlier tests.
        BackendServer.purchaseReports.clear();
    }

    @After
    public void unpaid() {
        DKPlatform.setPayStatusCodeForTest(3015);
        GameInterface.setBillingResultForTest(3);
        Initialization.setConfigForTest(0);
    }

    private void startWithSim(String imsi) {
        start();
        sim(imsi);
        pm = activity.getPurchaseManager();
    }

    private void sim(String imsi) {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
    }

    private static List<String> log(String tag) {
        List<String> msgs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    private static boolean logged(String tag, String prefix) {
        return log(tag).stream().anyMatch(m -> m.startsWith(prefix));
    }

    /**
     * Reduces report i to "itemId state price", for example "...coins.few ERROR 6".
     */
    private static String report(int i) throws Exception {
        JSONObject r = new JSONObject(BackendServer.purchaseReports.get(i));
        return r.getString("itemId") + " " + r.getString("state") + " " + r.getString("price");
    }

    /** Buys, waits for the answer and says where the buy went: "migu 001" or "baidu id price name". */
    private String buy(String item, String state) {
        // Clears the log so the SDK tags checked below belong to this buy only.
        ShadowLog.clear();
        int reports = BackendServer.purchaseReports.size();
        pm.buy(P + item);
        await(() -> BackendServer.purchaseReports.size() > reports);
        awaitSent("NativeInterface._PurchaseStateChanged({\"itemId\":\"" + P + item + "\",\"state\":\"" + state + "\",");
        // A GameInterface log entry means Migu took the buy; otherwise a DKPlatform entry means
        // Baidu; "none" if neither logged.
        if (!log("GameInterface").isEmpty()) {
            return "migu " + GameInterface.getLastBillingIndex();
        }
        GamePropsInfo props = DKPlatform.getLastPayRequest();
        return log("DKPlatform").isEmpty() ? "none" : "baidu " + props.getPropsId() + " " + props.getPrice() + " " + props.getTitle();
    }

    private static void awaitSent(String prefix) {
        await(() -> engine().stream().anyMatch(m -> m.startsWith(prefix)));
    }

    @Test
    public void routesByMiguIdConfigSimAndPrice() {
        // With these subscriber ids, coins.few and coins.floatie go to Migu. The 98-yuan tub and
        // gift.20y go to Baidu under the same id. The gift.firstbuy pairing is shown below.
        startWithSim("460001234567890");
        assertEquals("migu 001", buy("coins.few", "ERROR"));
        sim("460021234567890");
        assertEquals("migu 003", buy("coins.floatie", "ERROR"));
        assertEquals("baidu 40046 98 一浴缸的金币", buy("coins.tub", "ERROR"));
        assertTrue(buy("gift.20y", "ERROR").matches("baidu .* 20 小小金币"));
        sim("460071234567890");
        assertEquals("migu 007", buy("gift.firstbuy", "ERROR"));
        // Config 1 sends gift.firstbuy to Baidu on the same id that sent it to Migu under config
        // 0.
        Initialization.setConfigForTest(1);
        assertEquals("baidu 40049 6 首充礼包", buy("gift.firstbuy", "ERROR"));
        Initialization.setConfigForTest(0);
        sim("460011234567890");
        assertEquals("baidu 40043 6 几枚金币", buy("coins.few", "ERROR"));
        // A null subscriber id sends the buy to Baidu.
        sim(null);
        assertEquals("baidu 40044 12 一桶金币", buy("coins.bucket", "ERROR"));
    }

    @Test
    public void unpaidIsReportedAndNotRecorded() throws Exception {
        startWithSim("460001234567890");
        buy("coins.few", "ERROR");
        assertTrue(logged("Statistics", "recharge ORDER_STATUS_FAIL " + P + "coins.few "));
        assertEquals(P + "coins.few ERROR 6", report(0));
        // This pay status code makes the Baidu buy report CANCELED. The null subscriber id ensures
        // the buy goes to Baidu.
        DKPlatform.setPayStatusCodeForTest(3012);
        sim(null);
        buy("coins.tub", "CANCELED");
        assertTrue(logged("Statistics", "recharge ORDER_STATUS_CANCEL " + P + "coins.tub "));
        assertEquals(P + "coins.tub CANCELED 98", report(1));
        // Failed or cancelled buys leave no bought ids and no stored orders.
        assertTrue(pm.getBoughtIapIds().isEmpty());
        assertTrue(pm.readAllOrders().isEmpty());
    }

    @Test
    public void paidIsStoredReportedAndKeptAfterRestart() throws Exception {
        startWithSim("460001234567890");
        // These hook values make the Migu and the Baidu payment succeed.
        GameInterface.setBillingResultForTest(1);
        buy("coins.few", "PURCHASED");
        DKPlatform.setPayStatusCodeForTest(3010);
        assertTrue(buy("coins.tub", "PURCHASED").startsWith("baidu"));
        // Waits for the backend tracking to finish before the app is torn down.
        await(() -> log(ChinaPurchaseManager.class.getName()).contains("O7 data track successful "));
        assertEquals(P + "coins.few PURCHASED 6", report(0));
        // Destroy, forgetApp and start again act as a restart. The bought ids and orders must then
        // come from storage.
        controller.pause().stop().destroy();
        forgetApp();
        startWithSim(null);
        assertEquals(Set.of(P + "coins.few", P + "coins.tub"), pm.getBoughtIapIds());
        Set<String> orders = new HashSet<String>();
        for (PurchaseStateChangeData order : pm.readAllOrders()) {
            orders.add(order.getItemId() + " " + order.getPurchaseState());
        }
        assertEquals(Set.of(P + "coins.few PURCHASED", P + "coins.tub PURCHASED"), orders);
    }

    @Test
    public void pricesNamesStoreAndBillingSupport() {
        startWithSim(null);
        // Each entry is item, price in yuan, display name. getPrice appends "元" to the price.
        String[][] items = {{"coins.few", "6", "几枚金币"}, {"coins.bucket", "12", "一桶金币"},
                {"coins.floatie", "30", "一泳圈的金币"}, {"coins.tub", "98", "一浴缸的金币"},
                {"coins.kiddiepool", "128", "一儿童泳池的金币"}, {"coins.hugepool", "328", "一大泳池的金币"},
                {"gift.10y", "50", "优惠礼包"}, {"gift.28y", "148", "特价礼包"}, {"gift.68y", "148", "金币礼包"},
                {"gift.firstbuy", "6", "首充礼包"}, {"gift.20y", "20", "小小金币"}, {"gift.10", "10", "特惠礼包"}};
        for (String[] item : items) {
            assertEquals(item[1] + "元", pm.getPrice(P + item[0]));
            assertEquals(item[2], ((ChinaPurchaseManager) pm).getName(P + item[0]));
        }
        // An unknown item has neither a price nor a name.
        assertNull(pm.getPrice(P + "coins.none"));
        assertNull(((ChinaPurchaseManager) pm).getName(P + "coins.none"));
        assertEquals("baidu", pm.getStoreName());
        // Removing "iape" first shows that checkBillingSupported writes it again after telling the
        // engine billing is available.
        activity.getSharedPreferences("prefs", 0).edit().remove("iape").commit();
        ShadowLog.clear();
        pm.checkBillingSupported(null);
        awaitEngine("NativeInterface._BillingAvailable(true)");
        assertTrue(activity.getSharedPreferences("prefs", 0).getBoolean("iape", false));
    }

    @Test
    public void keysForAppAndVendor() {
        startWithSim(null);
        // Statistics is initialised with the store name, game key and channel key.
        assertTrue(log("Statistics").stream().anyMatch(m -> m.endsWith(" baidu GAME_KEY_TOM_POOL CHANNEL_KEY_BAIDU")));
        assertEquals("GAME_KEY_TOM_POOL", KeyHouse.getGameKey(activity));
        assertEquals("CHANNEL_KEY_BAIDU", KeyHouse.getStoreKey("baidujinkeone"));
        // Unknown packages and stores fall back to "nogame" and "nochannel".
        assertEquals("nogame", KeyHouse.getGameKey("com.example.other"));
        assertEquals("nochannel", KeyHouse.getStoreKey("googleplay"));
    }

    /**
     * One back press shows each store's exit exactly once, in Baidu then Migu order, and ends with
     * the activity finishing.
     */
    private void pressBackOpensOneBaiduAndOneMiguExitAndFinishes() {
        ShadowLog.clear();
        activity.onBackPressed();
        await(() -> activity.isFinishing());
        assertEquals(List.of("bdgameExit"), log("DKPlatform"));
        assertEquals(List.of("exit"), log("GameInterface"));
    }

    @Test
    public void backPressOpensBaiduThenMiguExitAndFinishes() {
        startWithSim(null);
        pressBackOpensOneBaiduAndOneMiguExitAndFinishes();
    }

    @Test
    public void configurationChangeKeepsOneActivityAnsweringPurchasesAndBack() {
        startWithSim(null);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(Locale.GERMANY);
        config.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
        // Changes the locale and night mode. The same activity instance must survive without being
        // destroyed.
        controller.configurationChange(config);
        assertTrue(controller.get() == activity && !activity.isDestroyed());
        DKPlatform.setPayStatusCodeForTest(3010);
        buy("coins.tub", "PURCHASED");
        // Idles for a further 500 ms so that a second listener would have time to send a duplicate
        // message or report. Exactly one of each must exist.
        long settle = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settle);
        assertEquals(1, engine().stream().filter(m -> m.contains("\"state\":\"PURCHASED\"")).count());
        assertEquals(1, BackendServer.purchaseReports.size());
        pressBackOpensOneBaiduAndOneMiguExitAndFinishes();
    }

    @Test
    public void engineQuitWithPostitialQuitsThroughTheStore() {
        startWithSim(null);
        // The engine's quit is expected to return true and to finish the activity through the
        // store's exit.
        assertTrue(activity.getAdManager().quitWithPostitial());
        await(() -> activity.isFinishing());
    }
}
