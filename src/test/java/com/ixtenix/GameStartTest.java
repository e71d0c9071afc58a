/*
 * Runs the app from application creation through destroy, with ShadowLog streamed to standard
 * output for this test only. O7Ads.getAdapters is read before start(), so the three adapters are
 * expected to come from application creation. After the grid arrives, each adapter must hold its
 * slot id.
 */
package com.ixtenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.talkingfriends.ad.adapter.YumiBannerAdapter;
import com.ixtenix.talkingfriends.ad.adapter.YumiInterstitialAdapter;
import com.ixtenix.talkingfriends.ad.adapter.YumiRewardAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Set;

/**
 * The start: ChinaAdApplication and the activity through its whole life, the grid from the
 * stand-in backend. Prints the log, with what the engine is sent, as it goes.
 */
public class GameStartTest extends AppTestCase {

    @Test
    public void startsFetchesGridSetsUpAdaptersAndStops() {
        ShadowLog.stream = System.out;
        // The same set object is checked after start(), so the slot ids are filled into adapters
        // that already exist.
        Set<BaseAdapter> adapters = O7Ads.getAdapters(null);
        assertEquals(3, adapters.size());

        start();
        assertNotNull(activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("jsonResponse", null));
        // Any adapter that is neither banner nor interstitial is cast to the reward adapter, so a
        // fourth kind would fail with a ClassCastException.
        for (BaseAdapter adapter : adapters) {
            if (adapter instanceof YumiBannerAdapter) {
                assertEquals("ttp_bd_banner_slot_01", ((YumiBannerAdapter) adapter).getBannerId());
            } else if (adapter instanceof YumiInterstitialAdapter) {
                assertEquals("ttp_bd_interstitial_slot_01", ((YumiInterstitialAdapter) adapter).getInterstitialId());
            } else {
                assertEquals("ttp_bd_rewarded_slot_01", ((YumiRewardAdapter) adapter).getMediaId());
            }
        }

        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
        // Stops streaming so later tests don't print their logs.
        ShadowLog.stream = null;
    }
}
