package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the grid, the backend's JSON configuration of ads, news and extras. It is stored in
 * "prefs" under "jsonResponse" (with "gridTs", the time it was stored); the current one is also
 * kept in memory for the static getters.
 */
public class GridManager {

    private static final String TAG = GridManager.class.getName();

    public interface AdProvidersCallback {
        void setupAdProviders(String item, boolean isZip);
    }

    private static volatile JsonObject grid;

    /**
     * Loads the stored grid, then downloads a fresh one on a new thread. When it arrives it is
     * stored, and on the UI thread the callback sets up the ad providers and -25 is fired.
     */
    public GridManager(final Activity activity, final AdProvidersCallback callback) {
        final SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String stored = prefs.getString("jsonResponse", null);
        grid = stored == null ? null : JsonParser.parseString(stored).getAsJsonObject();
        final String url = FunNetworks.getGridUrl(activity);
        new Thread("GridDownload") {
            @Override
            public void run() {
                final String json;
                try {
                    json = download(url);
                    grid = JsonParser.parseString(json).getAsJsonObject();
                } catch (Exception e) {
                    Logger.error(TAG, "Grid download failed: " + e);
                    return;
                }
                prefs.edit().putString("jsonResponse", json).putLong("gridTs", System.currentTimeMillis()).commit();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.setupAdProviders(json, false);
                        EventBus.getInstance().fireEvent(CommonEvents.FRESH_GRID_DOWNLOAD, json);
                    }
                });
            }
        }.start();
    }

    private static String download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** The JSON text of the current grid's section, null when there is no such section. */
    private static String section(String name) {
        JsonObject g = grid;
        JsonElement e = g == null ? null : g.get(name);
        return e == null || e.isJsonNull() ? null : e.toString();
    }

    public static String getAdJsonString() {
        return section("ad");
    }

    public static String getExtJsonString() {
        return section("ext");
    }

    public static String getCdnItemsConfigurationJsonString() {
        return section("cdnItems");
    }

    public static String getUpdateBanner() {
        return section("updateBanner");
    }

    public static String getInterstitialTimeouts() {
        return section("interstitialTimeouts");
    }

    public static String getRewardedClipsCaps() {
        return section("rewardedClipsCaps");
    }
}
