/*
 * Picks one ad provider when the application starts and tells it to exit when the process ends or
 * memory runs short. onCreate looks up a class name in dimensionList, loads that class from the ad
 * package by reflection, sets its ad types and registers it. onTerminate, onTrimMemory and
 * onLowMemory all go through providerExit, which uses the shared provider field and does nothing
 * while it is null.
 */
package com.ixtenix.talkingfriends;

import com.ixtenix.engine.EngineApplication;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.ad.BaseProvider;

import java.util.HashMap;
import java.util.Map;

public class ChinaAdApplication extends EngineApplication {
    private final String TAG = "LIBADS_" + ChinaAdApplication.class.getName();

    /**
     * Maps a dimension key to a provider class name in com.ixtenix.talkingfriends.ad. The name is
     * resolved by reflection, so renaming a provider class means changing this map too.
     */
    protected final Map<String, String> dimensionList = new HashMap<String, String>();

    /**
     * Stays null if onCreate fails at any step, because every exception there is caught and
     * logged.
     */
    private BaseProvider provider;

    public ChinaAdApplication() {
        dimensionList.put("oppoad", "OppoAdProvider");
        dimensionList.put("jinkead", "JinkeAdProvider");
        dimensionList.put("miad", "XiaomiAdProvider");
        dimensionList.put("baidad", "BaiduAdProvider");
        dimensionList.put("ad360", "Ad360Provider");
        dimensionList.put("gioneead", "GioneeadProvider");
        dimensionList.put("lenovoad", "LenovoProvider");
        dimensionList.put("ucad", "UcadProvider");
        dimensionList.put("noad", "NoAdProvider");
        dimensionList.put("vivoad", "VivoAdProvider");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The dimension is fixed, so the map yields BaiduAdProvider and the class loaded is
        // com.ixtenix.talkingfriends.ad.BaiduAdProvider.
        String dimension = "baidad";
        try {
            String providerName = dimensionList.get(dimension);
            if ("baidujinkeone".contains("jinke")) {
                System.loadLibrary("megjb");
            }
            Log.i(TAG, "Application create dimension: " + dimension + " using provider: " + providerName);
            Class<?> providerClass = Class.forName("com.ixtenix.talkingfriends.ad." + providerName);
            provider = (BaseProvider) providerClass.newInstance();
            // Set before register because register decides which adapters to build from these
            // flags.
            provider.setAdType(true, true, true);
            provider.register(this);

        } catch (Exception e) {
            Log.e(TAG, "Exception happen when set AD provider: " + e);
        }
    }

    /**
     * The level only appears in the log. A failing exit is logged and not rethrown, so the
     * superclass callback after it still runs.
     */
    private void providerExit(int level) {
        try {
            if(provider != null) {
                provider.exit(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception happen when exit AD in level" + level + " Provider: " + e);
        }
    }

    @Override
    public void onTerminate() {
        providerExit(0);
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        providerExit(level);
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        providerExit(1);
        super.onLowMemory();
    }
}
