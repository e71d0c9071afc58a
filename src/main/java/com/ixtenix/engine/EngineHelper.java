/*
 * Sets up the engine's activity and bridges it to the native engine. onCreate configures the
 * static FunNetworks settings, builds the services in a fixed order, registers for three EventBus
 * events and starts the grid download. The lifecycle methods re-fire each Android callback on
 * EventBus, with resume and pause also passed to the promo news manager. onEvent turns grid,
 * billing and availability events into engine messages, and the static helpers reach the engine or
 * the current activity from anywhere.
 */
package com.ixtenix.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.bee7.gamewall.interfaces.GamewallHeaderCallbackInterface;
import com.bee7.gamewall.views.CustomGameWallHeader;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.promo.PromoNewsManager;
import com.ixtenix.engine.store.settings.BaseStoreSettings;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.news.SoftNewsManager;
import com.ixtenix.funnetworks.tracker.EventTracker;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.starliteengine.StarliteEngine;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's activity and the app's start. It sets up the services the engine uses, passes the
 * activity lifecycle to EventBus and hands messages to the engine.
 */
public abstract class EngineHelper extends Activity implements EventListener {

    private static final String TAG = "EngineHelper";
    /**
     * Receiver used by the two-argument sendMessage, so every message this class and the ad
     * callback send goes to this target.
     */
    private static final String DEFAULT_TARGET = "NativeInterface";

    /**
     * The current activity, for the static helpers.
     */
    private static EngineHelper instance;

    // Set by the subclass before super.onCreate.
    protected String APP_NAME_COMPACT;
    protected String BEE7_PUBLISHER_API_KEY;
    protected String BEE7_ADVERTISER_API_KEY;
    protected String BEE7_SCHEME;
    protected String VKONTAKTE_APP_ID;
    protected String VKONTAKTE_GROUP_ID;
    protected String PROMO_LIBRARY_VERSION;
    protected String DEV_EMAIL;
    protected boolean wantAudioManager;
    protected BaseStoreSettings settings;

    /**
     * The services below are null until onCreate builds them, so their getters return null before
     * that.
     */
    private EventTracker eventTracker;
    private PurchaseManager purchaseManager;
    private SoftNewsManager softNewsManager;
    private SoftViewHandler softViewHandler;
    private EngineAdManager adManager;
    private EngineGameCenter gameCenter;
    private CustomGameWallHeader gameWallHeader;
    private PromoNewsManager promoNewsManager;

    /**
     * The four factories below are called from onCreate; getSettings is called there several
     * times, so it should hand back the same settings each time.
     */
    public abstract BaseStoreSettings getSettings();

    public abstract EngineGameCenter getEngineGameCenterImpl();

    public abstract EngineAdManager getEngineAdManagerImpl();

    public abstract CustomGameWallHeader getGameWallHeaderImpl(GamewallHeaderCallbackInterface gamewallHeaderCallbackInterface);

    /**
     * Order matters: the ad manager reads the event tracker in its constructor, and GridManager
     * calls back into the ad manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the rest of onCreate so the static helpers can use this activity while the
        // services are being built.
        instance = this;

        FunNetworks.setPackageName(getPackageName());
        FunNetworks.setVersion(Util.getVersionName(this));
        // The dev server choice kept by setDevelServerEnabled lasts across starts.
        FunNetworks.setUseDevelServerFlag(getSharedPreferences(FunNetworks.SHARED_PREFERENCES, MODE_PRIVATE)
                .getBoolean(FunNetworks.PREF_USE_DEV_BACKEND, false));
        // The market string is appended to the V2 prefix: with the "-baidu" example the prefix
        // gets "-baidu" on its end, and with the base default "" it is left as it is.
        FunNetworks.setGridURLPrefix(FunNetworks.GRID_URL_PREFIX_V2 + getSettings().getMarketSpecificGridString());
        FunNetworks.setAssetsURLServicePrefix(FunNetworks.ASSETS_URL_SERVICE_PREFIX_V1);
        FunNetworks.setPingURLPrefix(FunNetworks.APPS_OUTFIT7_PING_URL);
        // PROMO_LIBRARY_VERSION must already be set by the subclass, as this is the only place it
        // is read.
        FunNetworks.setPlv(PROMO_LIBRARY_VERSION);
        FunNetworks.setOffers(getSettings().useOffers());
        FunNetworks.pollForUID(this);

        setContentView(R.layout.engine_main);

        eventTracker = new EventTracker(this);
        // With the BaseStoreSettings default this is null, so a store without billing has no
        // purchase manager.
        purchaseManager = getSettings().getPurchaseManager(this);
        softNewsManager = new SoftNewsManager(this);
        softViewHandler = new SoftViewHandler(this);
        adManager = getEngineAdManagerImpl();
        adManager.setEventTracker(eventTracker);
        adManager.setNewsManager(softNewsManager);
        gameCenter = getEngineGameCenterImpl();
        // The game wall header is built only for stores that use offers; otherwise the field stays
        // null.
        if (getSettings().useOffers()) {
            gameWallHeader = getGameWallHeaderImpl(new GamewallHeaderCallbackInterface() {
            });
        }
        // Created before the listeners are added, so a grid event can never reach onEvent while
        // promoNewsManager is still null.
        promoNewsManager = new PromoNewsManager(this);

        // Registered before GridManager starts its download at the end of onCreate, so the
        // FRESH_GRID_DOWNLOAD it fires later is not missed.
        EventBus.getInstance().addListener(CommonEvents.FRESH_GRID_DOWNLOAD, this);
        EventBus.getInstance().addListener(CommonEvents.BILLING_PURCHASE_STATE_CHANGE, this);
        EventBus.getInstance().addListener(CommonEvents.BILLING_BECOMES_AVAILABLE, this);

        // The instance is not kept, because GridManager holds the grid in static state and its
        // getters are static.
        new GridManager(this, getAdManager().getAdProviderCallback());

        // Fired last, after every service exists and the listeners are registered.
        EventBus.getInstance().fireEvent(CommonEvents.MAIN_ACTIVITY_ON_CREATE);
    }

    @Override
    public void onEvent(int eventId, Object eventData) {
        // Any other event id falls through and is ignored.
        switch (eventId) {
        case CommonEvents.FRESH_GRID_DOWNLOAD:
            promoNewsManager.onGridReady();
            break;
        case CommonEvents.BILLING_PURCHASE_STATE_CHANGE:
            PurchaseStateChangeData data = (PurchaseStateChangeData) eventData;
            try {
                // Sends e.g. {"itemId":"coins","state":<the purchase state's enum
                // name>,"orderId":...}; with org.json, a null orderId removes the key, so it is
                // simply absent from the message.
                JSONObject json = new JSONObject().put("itemId", data.getItemId())
                        .put("state", data.getPurchaseState().name()).put("orderId", data.getOrderId());
                sendMessage("_PurchaseStateChanged", json.toString());
            } catch (JSONException e) {
                Logger.error(TAG, "Cannot report purchase state: " + e.getMessage());
            }
            break;
        case CommonEvents.BILLING_BECOMES_AVAILABLE:
            sendMessage("_BillingAvailable", "true");
            break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getInstance().fireEvent(CommonEvents.MAIN_ACTIVITY_ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().fireEvent(CommonEvents.MAIN_ACTIVITY_ON_RESUME);
        // The bus is told first, then the promo news.
        promoNewsManager.onAppResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getInstance().fireEvent(CommonEvents.MAIN_ACTIVITY_ON_PAUSE);
        // isFinishing lets the news manager tell a pause that ends the activity from a plain
        // pause.
        promoNewsManager.onAppPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getInstance().fireEvent(CommonEvents.MAIN_ACTIVITY_ON_STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().fireEvent(CommonEvents.MAIN_ACTIVITY_ON_DESTROY);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EventBus.getInstance().fireEvent(CommonEvents.MAIN_ACTIVITY_ON_RESTART);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes along as the event data, so listeners can read it.
        EventBus.getInstance().fireEvent(CommonEvents.MAIN_ACTIVITY_ON_NEW_INTENT, intent);
    }

    /**
     * Ads' back listeners go first. Otherwise the back event goes to its listeners (the purchase
     * manager, news) to decide; super is not called, so back never finishes the activity by itself.
     */
    @Override
    public void onBackPressed() {
        if (adManager.getAdManagerCallback().onBackPressed()) {
            return;
        }
        EventBus.getInstance().fireEvent(CommonEvents.MAIN_ACTIVITY_ON_BACK_PRESSED);
    }

    public Activity getActivity() {
        return this;
    }

    public EngineAdManager getAdManager() {
        return adManager;
    }

    public PromoNewsManager getPromoNewsManager() {
        return promoNewsManager;
    }

    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public EventTracker getBqTracker() {
        return eventTracker;
    }

    public SoftNewsManager getSoftNewsManager() {
        return softNewsManager;
    }

    public SoftViewHandler getSoftViewHandler() {
        return softViewHandler;
    }

    /**
     * Opens this app's page in the system settings.
     */
    public void showSettingsActivity() {
        // The "package:" URI names this app, so the settings screen opens on its details.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
    }

    public static void sendMessage(String method, String msg) {
        sendMessage(DEFAULT_TARGET, method, msg);
    }

    public static void sendMessage(String target, String method, String msg) {
        StarliteEngine.sendMessage(target, method, msg);
    }

    public static void runOnUiThreadCustom(Runnable runnable) {
        // Uses the most recently created activity; it needs an onCreate to have run, because
        // instance is null until then.
        instance.runOnUiThread(runnable);
    }

    /**
     * Whether the app may draw over other apps (always before API 23).
     */
    public static boolean isPopupSupportedInternal(Context context) {
        // The short-circuit keeps canDrawOverlays, which exists only from API 23, from being
        // called on older versions.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Whether the user wants reminder popups; on unless turned off.
     */
    public static boolean isPopupCheckedInternal(Context context) {
        // Reads the same "prefs" file the grid is stored in; when the key has never been written,
        // the answer is true.
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("popupChecked", true);
    }
}
