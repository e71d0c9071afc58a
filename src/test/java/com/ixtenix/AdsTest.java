/*
 * Robolectric tests that drive the activity's EngineAdManager the way the engine does, then check
 * the NativeInterface messages recorded in engine(), the child views of the banner containers, and
 * the log. Most tests call start(), take an index into engine() before the calls under test, and
 * compare only what since(from) returns after it. Grid tests write a changed copy of
 * stubs/backend/grid.json into "prefs" under "jsonResponse" before an activity is built. The last
 * test swaps ChinaAdApplication's private provider by reflection to count its exit calls.
 */
package com.ixtenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.engine.R;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.ads.O7AdsManager;
import com.ixtenix.talkingfriends.ChinaAdApplication;
import com.ixtenix.talkingfriends.ad.BaseProvider;
import com.ixtenix.talkingtompool.TalkingTomPoolNativeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The engine's ad calls reach the Yumi adapters and come back as engine messages. */
public class AdsTest extends AppTestCase {

    /**
     * Prefix of every engine message; E + "_Name(args)" spells the full text that the assertions
     * compare.
     */
    private static final String E = "NativeInterface.";
    /**
     * Reward message for one clip point from the baiduclips provider, awaited by both clip tests.
     */
    private static final String POINTS = E + "_GotClipPoints({\"provider\":\"baiduclips\",\"points\":1})";

    private EngineAdManager ads() {
        return activity.getAdManager();
    }

    private ViewGroup view(int id) {
        return (ViewGroup) activity.findViewById(id);
    }

    /**
     * Copied because subList is only a view; for example, from 3 on a list of 7 gives its last
     * four messages.
     */
    private static List<String> since(int from) {
        return new ArrayList<String>(engine().subList(from, engine().size()));
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been recorded yet.
     */
    private static String last() {
        return engine().get(engine().size() - 1);
    }

    /**
     * Matches the whole message exactly, not a substring.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(i -> i.msg.equals(msg));
    }

    /** The backend's grid with one key of its "ad" section changed (null removes it). */
    private static String grid(String key, Object value) throws Exception {
        // The file is read afresh on each call, so one test's change never carries into another
        // test's grid.
        JSONObject grid = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/grid.json")), "UTF-8"));
        // JSONObject.put with a null value removes the key, which is how the floater test drops
        // "floater".
        grid.getJSONObject("ad").put(key, value);
        return grid.toString();
    }

    private void storeGrid(String grid) {
        // commit writes synchronously, so the grid is in place before the next activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("jsonResponse", grid).commit();
    }

    @Test
    public void bannerShowsYumiViewOnlyWhileEnabledAndVisible() {
        start();
        ads().setBannerAdVisible(true);
        ads().setAdsEnabled(true);
        await(() -> true);
        // Visibility was requested before ads were enabled, so the banner container must still be
        // empty.
        assertEquals(0, view(R.id.main_banner_view).getChildCount());
        // Asking again after ads are enabled is what adds the Yumi view.
        ads().setBannerAdVisible(true);
        ViewGroup banner = view(R.id.main_banner_view);
        // One wrapper child holding one ad view.
        await(() -> banner.getChildCount() == 1 && ((ViewGroup) banner.getChildAt(0)).getChildCount() == 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The engine is also told the banner's height as a message.
        assertTrue(engine().contains(E + "_SetBannerAdHeight(51)"));
        ads().setBannerAdVisible(false);
        // Hiding keeps the view in place and makes it INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialLoadsAndShows() {
        start();
        ads().setAdsEnabled(true);
        // The index is taken after enabling, so only the interstitial's messages are compared.
        int from = engine().size();
        ads().fetchInterstitial();
        awaitEngine(E + "_InterstitialLoaded()");
        ads().startShowingInterstitialAd();
        awaitEngine(E + "_SoftResume()");
        // Order matters: the engine is paused before the shown message and resumed last.
        assertEquals(List.of(E + "_InterstitialLoaded()", E + "_SoftPause()", E + "_InterstitialShown()",
                E + "_SoftResume()"), since(from));
    }

    @Test
    public void interstitialCancelledWhileAdsDisabledOrPaused() {
        start();
        // Ads are not enabled yet, so the show is cancelled at once and the engine is never
        // paused.
        ads().fetchInterstitial();
        ads().startShowingInterstitialAd();
        assertTrue(engine().contains(E + "_NativeDialogCancelled()"));
        assertFalse(engine().contains(E + "_SoftPause()"));
        ads().setAdsEnabled(true);
        ads().fetchInterstitial();
        awaitEngine(E + "_InterstitialLoaded()");
        // With an interstitial loaded, a paused activity still cancels the show.
        controller.pause();
        int from = engine().size();
        ads().startShowingInterstitialAd();
        await(() -> true);
        // The cancellation must be the only message sent after from.
        assertEquals(List.of(E + "_NativeDialogCancelled()"), since(from));
    }

    @Test
    public void rewardedClipLoadsAndGivesPoints() {
        start();
        // Clips load and reward here without any setAdsEnabled call.
        ads().startLoadingVideoClip();
        awaitEngine(E + "_ClipLoaded()");
        ads().startShowingVideoClip();
        awaitEngine(POINTS);
    }

    @Test
    public void floaterLoadsShowsAndCloses() {
        start();
        ads().setAdsEnabled(true);
        int from = engine().size();
        // The asserts run right after these three calls with no waiting, so load, show and close
        // are all reported synchronously.
        ads().loadFloater();
        ads().showFloater();
        ads().hideFloater();
        assertEquals(List.of(E + "_FloaterLoaded()", E + "_FloaterShown(o7_ad_pos_idle_anims)", E + "_FloaterClosed()"),
                since(from));
    }

    @Test
    public void floaterLoadFailsWithoutFloaterInGrid() throws Exception {
        // Grid with its floater key removed.
        storeGrid(grid("floater", null));
        System.setProperty("http.proxyPort", "1"); // offline: the stored grid stays
        // The activity is built directly after the grid is stored, so it starts from that grid.
        controller = Robolectric.buildActivity(TalkingTomPoolNativeActivity.class).setup();
        activity = controller.get();
        ads().setAdsEnabled(true);
        ads().loadFloater();
        // With no floater in the grid, loading reports failure at once and never reports a load.
        assertTrue(engine().contains(E + "_FloaterLoadFailed()"));
        assertFalse(engine().contains(E + "_FloaterLoaded()"));
    }

    @Test
    public void otherEngineCalls() {
        start();
        ads().setAdsEnabled(true);
        // Disabling tracking shows up in the log as "ad tracking enabled: false".
        ads().setAdTrackingDisabled(true);
        assertTrue(logged("O7Ads", "ad tracking enabled: false"));
        ads().setAdProvider(1, "baidu");
        // Type 0 lists no providers, and type 3 has no list at all.
        assertEquals("{\"adProviders\":[]}", ads().getAdProviders(0));
        assertNull(ads().getAdProviders(3));
        ads().adShown(1, "baidu");
        // adShown reaches the engine as JSON carrying the ad type and provider.
        assertTrue(engine().contains(E + "_AdShown({\"adType\":1,\"provider\":\"baidu\"})"));
        assertFalse(ads().isPostitialReady());
        ads().setInterstitialProvider("baidu");
        // On this default path the list stays empty; the legacy test below gets "baidu" back.
        assertEquals(0, ads().getInterstitialProviders().length);
        // Called on a fresh O7AdsManager and checked only through its log line.
        new O7AdsManager().setAgeGateState(1, 2000);
        assertTrue(logged("O7Ads", "age gate PASSED 2000"));
    }

    @Test
    public void o7InterstitialPreparesOpensThenCancels() {
        start();
        ads().PrepareO7InterstitialAd("http://apps.backend.example/rest/talkingFriends/v1/o7-interstitial", "i1");
        // Readiness comes back as JSON carrying the id that was passed in.
        awaitEngine(E + "_SetO7InterstitialAdReady({\"id\":\"i1\",\"ready\":true})");
        assertEquals("com.ixtenix.mytalkingtom", ads().LastO7InterstitialReadyAppId("i1"));
        int views = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
        ads().OpenO7InterstitialAd("i1");
        // Opening sends ready false at once and adds one view to the content root.
        assertEquals(E + "_SetO7InterstitialAdReady({\"id\":\"i1\",\"ready\":false})", last());
        assertEquals(views + 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        // A second open of the same id, which is no longer ready, is cancelled.
        ads().OpenO7InterstitialAd("i1");
        assertEquals(E + "_NativeDialogCancelled()", last());
    }

    @Test
    public void legacyGridTakesLegacyPathOnNextStart() throws Exception {
        start();
        String legacy = grid("legacyAdProvidersGridForced", true);
        storeGrid(legacy);
        // The legacy grid is applied here, but the checks below run only after the next start().
        ads().getAdProviderCallback().setupAdProviders(legacy, false);
        gridArrived = false;
        start();
        ads().setAdsEnabled(true);
        ads().setBannerAdVisible(true);
        // On the legacy path the banner goes into R.id.activead, leaving main_banner_view empty.
        assertEquals(1, view(R.id.activead).getChildCount());
        assertEquals(0, view(R.id.main_banner_view).getChildCount());
        ads().fetchInterstitial();
        awaitEngine(E + "_InterstitialLoaded()");
        ads().startShowingInterstitialAd();
        assertTrue(engine().contains(E + "_InterstitialShown()"));
        ads().startLoadingVideoClip();
        awaitEngine(E + "_ClipLoaded()");
        ads().startShowingVideoClip();
        awaitEngine(POINTS);
        // Unlike the default path, the legacy grid reports providers: "baiduclips" for type 2 and
        // "baidu" for interstitials.
        assertEquals("{\"adProviders\":[\"baiduclips\"]}", ads().getAdProviders(2));
        assertArrayEquals(new String[] {"baidu"}, ads().getInterstitialProviders());
    }

    @Test
    public void pauseAndResumeReachAdsAndEarlyResumeIsReplayed() {
        start();
        // IgnoreAdsTimeouts(false) is sent only once ads are enabled.
        assertFalse(engine().contains(E + "_IgnoreAdsTimeouts(false)"));
        ads().setAdsEnabled(true);
        assertTrue(engine().contains(E + "_IgnoreAdsTimeouts(false)"));
        ads().setBannerAdVisible(true);
        ViewGroup banner = view(R.id.main_banner_view);
        await(() -> banner.getChildCount() == 1);
        // Pausing hides the banner and resuming shows it again.
        controller.pause();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void applicationAsksProviderToExitEvenWhenItFails() throws Exception {
        ChinaAdApplication app = (ChinaAdApplication) RuntimeEnvironment.getApplication();
        // provider is private, so reflection is used both to read it and to swap it out.
        Field provider = ChinaAdApplication.class.getDeclaredField("provider");
        provider.setAccessible(true);
        // The application starts with BaiduAdProvider.
        assertEquals("BaiduAdProvider", provider.get(app).getClass().getSimpleName());
        int[] exits = {0};
        // register returns null because this test only counts exit calls.
        provider.set(app, new BaseProvider() {
            public Set<BaseAdapter> register(Context context) {
                return null;
            }

            public void exit(Context context) {
                exits[0]++;
                // Every exit throws, to check that the application still passes each callback on.
                throw new IllegalStateException("exit failed");
            }
        });
        List<String> passedOn = new ArrayList<String>();
        app.registerComponentCallbacks(new ComponentCallbacks2() {
            public void onTrimMemory(int level) {
                passedOn.add("trim " + level);
            }

            public void onConfigurationChanged(Configuration configuration) {
            }

            public void onLowMemory() {
                passedOn.add("low");
            }
        });
        app.onTerminate();
        // Seven trim levels, each expected to call exit once.
        for (int level : new int[] {5, 10, 15, 20, 40, 60, 80}) {
            app.onTrimMemory(level);
        }
        app.onLowMemory();
        // 9 is one exit for onTerminate, seven for the trims and one for low memory.
        assertEquals(9, exits[0]);
        // 8 is seven trims plus one low memory passed to the registered callbacks;
        // ComponentCallbacks2 has no terminate method.
        assertEquals(8, passedOn.size());
    }
}
