/*
 * Game entry activity. It copies build constants into the shared AppConfig and fills in the
 * engine's setup fields before handing over to the base onCreate. It then gives the engine this
 * game's settings, game center, ad manager and game wall header through factory overrides.
 */
package com.ixtenix.talkingtompool;

import android.os.Bundle;

import com.bee7.gamewall.interfaces.GamewallHeaderCallbackInterface;
import com.bee7.gamewall.views.CustomGameWallHeader;
import com.ixtenix.engine.EngineGameCenter;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.store.settings.BaseStoreSettings;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.talkingfriends.settings.AppSettings;
import com.ixtenix.talkingtompool.ads.TalkingTomPoolAdManager;
import com.ixtenix.talkingtompool.gamecenter.TalkingTomPoolGameCenter;
import com.ixtenix.talkingtompool.gamewall.GameWallHeaderPool;

public class TalkingTomPoolNativeActivity extends EngineHelper {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FunNetworks.useGridV4();

        // These assignments come before super.onCreate, so the base setup that runs inside that
        // call already sees them. If they were placed after it, that setup would read the old
        // values.
        AppConfig.BUILD_TYPE = BuildConfig.BUILD_TYPE;
        AppConfig.BUILD_VENDOR = BuildConfig.vendor;
        AppConfig.DEVEL = BuildConfig.DEBUG;
        AppConfig.RC = BuildConfig.RC;
        AppConfig.STORE_GROUP = BuildConfig.STORE_GROUP;

        APP_NAME_COMPACT = "TalkingTomPool";

        BEE7_PUBLISHER_API_KEY = "YOUR_BEE7_API_KEY";
        BEE7_ADVERTISER_API_KEY = "YOUR_BEE7_API_KEY";
        BEE7_SCHEME = "o7talkingfriends";

        VKONTAKTE_APP_ID = "YOUR_VKONTAKTE_APP_ID";
        VKONTAKTE_GROUP_ID = "83411874";

        PROMO_LIBRARY_VERSION = "1.2.1";

        DEV_EMAIL = "support@company.example";

        wantAudioManager = false;

        super.onCreate(savedInstanceState);

    }

    @Override
    public BaseStoreSettings getSettings() {
        // Built lazily on the first call and cached in settings, so later calls return the same
        // object and the price list is filled only while settings is still null.
        if (settings == null) {
            settings = new AppSettings();
        }
        return settings;
    }

    @Override
    public EngineGameCenter getEngineGameCenterImpl() {
        // Unlike getSettings, this factory and the two below build a new object on every call.
        return new TalkingTomPoolGameCenter(this);
    }

    @Override
    public EngineAdManager getEngineAdManagerImpl() {
        return new TalkingTomPoolAdManager(this);
    }

    @Override
    public CustomGameWallHeader getGameWallHeaderImpl(GamewallHeaderCallbackInterface gamewallHeaderCallbackInterface) {
        return new GameWallHeaderPool(this, gamewallHeaderCallbackInterface);
    }
}
