/*
 * Checks FunNetworks' static URL builders, stored flags, grid-derived config and user id once
 * start() has run the activity against the backend. urls() collects seven builder results in a
 * fixed order, so one loop can check the host, uid, package, version, device and locale query
 * parts, with index cut-offs for builders that carry fewer parts. Each flag is checked twice:
 * through FunNetworks' getter and through the "prefs" SharedPreferences file it is written to. The
 * grid test reads the "jsonResponse" stored by an online start, then repeats the start with prefs
 * cleared and connections blocked.
 */
package com.ixtenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.UserIdConverter;
import com.ixtenix.talkingtompool.TalkingTomPoolNativeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** FunNetworks' static calls once the activity has set it up. */
public class FunNetworksTest extends AppTestCase {

    /**
     * Base URL handed to getO7InterstitialUrl. Although it names the apps host,
     * flagsAreKeptAndMoveTheUrls expects the result on the apps2 host when apps2 is set.
     */
    private static final String O7I = "https://apps.backend.example/rest/talkingFriends/v1/o7-interstitial";

    /**
     * Opens the activity's private preferences file of that name, so a test can read what
     * FunNetworks stored without going through FunNetworks' own getters.
     */
    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The order is relied on: 0 grid, 1 assets, 2 ping, 3 video gallery, 4 interstitial, 5 rate, 6
     * is-subscribed. Tests use index cut-offs and remove(2), so reordering changes which checks
     * apply. The copy into an ArrayList is what makes remove possible.
     */
    private List<String> urls(boolean apps2) {
        return new ArrayList<String>(Arrays.asList(FunNetworks.getGridUrl(activity), FunNetworks.getAssetsURLServiceUrl(0, apps2, activity),
                FunNetworks.getAppsPingUrl(activity), FunNetworks.getNewVideoGalleryUrl(activity, apps2, 0),
                FunNetworks.getO7InterstitialUrl(O7I, activity, apps2, 0), FunNetworks.getRateUrl(apps2, 5),
                FunNetworks.getAppsIsSubscribedUrl(apps2)));
    }

    /**
     * Passes each URL as the assertion message, so a failure names the URL that has the wrong
     * host.
     */
    private void assertHosts(String prefix, List<String> urls) {
        for (String url : urls) {
            assertTrue(url, url.startsWith(prefix));
        }
    }

    @Test
    public void urlsCarryTheAppsValues() {
        start();
        String uid = FunNetworks.getUDID();
        List<String> urls = urls(false);
        assertTrue(urls.get(0).startsWith("https://apps.backend.example/rest/talkingFriends/v4/Android-baidu/?appname="));
        assertHosts("https://apps.backend.example/", urls);
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            // The uid must be a whole query value, ended by "&" or by the end of the URL. Note
            // that "id=" also matches inside a key such as "uid=".
            assertTrue(url, url.contains("id=" + uid + "&") || url.endsWith("id=" + uid));
            // Catches an unset value that was concatenated into the URL as the text "null".
            assertFalse(url, url.contains("null"));
            if (i < 6) {
                assertTrue(url, url.contains("=com.ixtenix.talkingtompool.bd&") && url.matches(".*(&v|Version)=1\\.3\\.1\\.155&.*"));
            }
            // Only the first five (grid through interstitial) carry device data. cpu is four
            // comma-separated numbers, with a non-zero second, a 0 or 1 third and a 1 fourth.
            // Width and height are non-zero, and lc is the default locale's language.
            if (i < 5) {
                assertTrue(url, url.matches(".*&cpu=\\d+,[1-9]\\d*,[01],1&.*") && url.matches(".*&w=[1-9]\\d*&h=[1-9]\\d*&.*")
                        && url.contains("&lc=" + Locale.getDefault().getLanguage() + "&"));
            }
        }
    }

    @Test
    public void flagsAreKeptAndMoveTheUrls() throws Exception {
        start();
        FunNetworks.setUseApps2(activity, true);
        assertTrue(FunNetworks.getUseApps2(activity) && prefs("prefs").getBoolean("apps2", false));
        List<String> apps2 = urls(true);
        // With apps2 set, the ping URL (index 2) is expected to stay on the apps host. It is
        // removed so the other six can all be checked against apps2.
        assertTrue(apps2.remove(2).startsWith("https://apps.backend.example/"));
        assertHosts("https://apps2.backend.example/", apps2);
        FunNetworks.setUseApps2(activity, false);
        assertFalse(FunNetworks.getUseApps2(activity));

        // The try/finally turns the flag off even when an assertion fails, because static state
        // outlives a test in the sandbox.
        FunNetworks.setDevelServerEnabled(activity, true);
        try {
            assertTrue(FunNetworks.useDevelServer() && prefs("prefs").getBoolean("useDevServer", false));
            assertHosts("https://be.backend-dev.example/", urls(false));
            // Clears only the in-memory flag, then creates a fresh activity. The assertion expects
            // creation to turn the flag back on from the stored "useDevServer" pref.
            FunNetworks.setUseDevelServerFlag(false);
            Robolectric.buildActivity(TalkingTomPoolNativeActivity.class).create();
            assertTrue(FunNetworks.useDevelServer());
        } finally {
            FunNetworks.setDevelServerEnabled(activity, false);
        }
        // The default of true in getBoolean makes a missing key fail here, so the pref must be
        // present and false.
        assertFalse(FunNetworks.useDevelServer() || prefs("prefs").getBoolean("useDevServer", true));
        // A marker file alone is expected to enable the dev server. createNewFile must return
        // true, so the file may not be left over from an earlier run. The finally deletes it so
        // later checks see the flag off.
        File marker = FunNetworks.getDevBackendMarker();
        marker.getParentFile().mkdirs();
        assertTrue(marker.createNewFile());
        try {
            assertTrue(FunNetworks.useDevelServer());
        } finally {
            marker.delete();
        }

        assertFalse(FunNetworks.getIsSubscribedToPush(activity));
        FunNetworks.setIsSubscribedToPush(activity, true);
        assertTrue(FunNetworks.getIsSubscribedToPush(activity) && prefs("prefs").getBoolean("subscribedToPush", false));
        FunNetworks.setIsSubscribedToPush(activity, false);
        assertFalse(FunNetworks.getIsSubscribedToPush(activity));
    }

    @Test
    public void gridSectionsOnlineAndNoneOnAFreshOfflineInstall() {
        start();
        // Each getter below is expected to return its section of the stored grid. Both sides are
        // serialized by Gson's toString, so they are compared in the same form.
        JsonObject grid = JsonParser.parseString(prefs("prefs").getString("jsonResponse", null)).getAsJsonObject();
        assertEquals("CN", FunNetworks.getCC(activity));
        assertEquals(grid.get("ad").toString(), FunNetworks.getAdConfig());
        assertEquals(grid.get("ext").toString(), FunNetworks.getExtConfig());
        assertEquals(grid.get("cdnItems").toString(), FunNetworks.getCdnItemsConfig());
        assertEquals(grid.get("updateBanner").toString(), FunNetworks.getUpdateBanner());
        assertEquals(grid.get("interstitialTimeouts").toString(), FunNetworks.getInterstitialTimeouts());
        assertEquals(grid.get("rewardedClipsCaps").toString(), FunNetworks.getRewardedClipsCaps());
        // Once the grid is loaded, nc is eight lowercase hex digits and vg is none.
        assertTrue(FunNetworks.getContainerDebugInfo(activity).matches("nc = [0-9a-f]{8}, vg = none"));

        // Simulates a fresh offline install: prefs are wiped, and HTTPS goes through a proxy port
        // where the fetch is expected to fail.
        prefs("prefs").edit().clear().commit();
        String port = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1");
        try {
            activity = Robolectric.buildActivity(TalkingTomPoolNativeActivity.class).setup().get();
            // FRESH_GRID_DOWNLOAD never fires offline, so the first GridManager log entry is taken
            // as the sign that the attempt has finished.
            await(() -> !ShadowLog.getLogsForTag(GridManager.class.getName()).isEmpty());
        } finally {
            System.setProperty("https.proxyPort", port);
        }
        // With no stored grid, the country and every section are null and the debug info shows
        // none.
        assertNull(FunNetworks.getCC(activity));
        assertNull(FunNetworks.getAdConfig());
        assertNull(FunNetworks.getExtConfig());
        assertNull(FunNetworks.getCdnItemsConfig());
        assertNull(FunNetworks.getUpdateBanner());
        assertNull(FunNetworks.getInterstitialTimeouts());
        assertNull(FunNetworks.getRewardedClipsCaps());
        assertEquals("nc = none, vg = none", FunNetworks.getContainerDebugInfo(activity));
    }

    @Test
    public void ageGateIsReadFromItsPrefs() {
        start();
        // With nothing in the age-gate prefs, the state is false and the year is -1.
        assertFalse(FunNetworks.getAgeGateState(activity));
        assertEquals(-1, FunNetworks.getAgeGateYearOfBirth(activity));
        // The values are written straight into the age-gate prefs file with no restart. The
        // getters and the grid URL's agp flag must pick them up at once.
        prefs("com.ixtenix.agegate").edit().putInt("ageGateResponse", 1).putInt("ageGateYearOfBirth", 2001).commit();
        assertTrue(FunNetworks.getAgeGateState(activity));
        assertEquals(2001, FunNetworks.getAgeGateYearOfBirth(activity));
        assertTrue(FunNetworks.getGridUrl(activity).contains("&agp=true&"));
    }

    @Test
    public void uidIsMadeOnceAndSettersAgree() {
        // Before start() no uid exists. Creating the app makes one and stores it under "uid".
        assertFalse(FunNetworks.isUIDExists(RuntimeEnvironment.getApplication()));
        start();
        String uid = FunNetworks.getUDID();
        assertTrue(FunNetworks.isUIDExists(activity));
        assertEquals(uid, prefs("prefs").getString("uid", null));
        // Polling again must keep the existing uid rather than make a new one.
        FunNetworks.pollForUID(activity);
        assertEquals(uid, FunNetworks.getUDID());

        // setUID stores its value verbatim, both in memory and in "uid".
        FunNetworks.setUID(activity, "user-1");
        assertEquals("user-1", FunNetworks.getUDID());
        assertEquals("user-1", prefs("prefs").getString("uid", null));
        // setUDID does not store the device id as given. It stores what UserIdConverter derives
        // from it, and the grid URL then carries that value.
        FunNetworks.setUDID(activity, "device-1");
        assertEquals(UserIdConverter.udidToUid("device-1", activity), FunNetworks.getUDID());
        assertNotEquals("device-1", FunNetworks.getUDID());
        assertTrue(FunNetworks.getGridUrl(activity).contains("&uid=" + FunNetworks.getUDID() + "&"));
    }
}
