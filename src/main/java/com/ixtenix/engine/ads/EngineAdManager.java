/*
 * Connects a game engine to the app's ad code: the engine calls the @EngineCallback methods to
 * fetch and show interstitials, video clips, floaters and banners, and results go back to it as
 * named string messages through EngineHelper.sendMessage. Nearly every operation branches on
 * O7AdsManager.USE_O7_ADS_LIBRARY, going either to O7AdsManager or to the AdManager, Interstitial,
 * ClipManager and Premium objects. Activity lifecycle events arrive through onEvent; resume and
 * start events that come before setAdsEnabled has run setupAll are queued and replayed there.
 * Once-only flags guard each setup step, and banners appear only when ads are enabled, the engine
 * wants them visible and the activity is not paused.
 */
package com.ixtenix.engine.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtenix.ads.utils.preferences.AdsPreferenceUtil;
import com.ixtenix.engine.EngineCallback;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.EventPair;
import com.ixtenix.engine.R;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.news.SoftNewsManager;
import com.ixtenix.funnetworks.o7interstitial.O7InterstitialManager;
import com.ixtenix.funnetworks.tracker.EventTracker;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.repackaged.com.google.gson.JsonObject;
import com.ixtenix.talkingfriends.W3iSessionManager;
import com.ixtenix.talkingfriends.ad.AdInterfaces;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.Interstitial;
import com.ixtenix.talkingfriends.ad.postitial.O7Postitial;
import com.ixtenix.talkingfriends.ad.premium.Premium;
import com.ixtenix.talkingfriends.ad.premium.PremiumHiddenCallback;
import com.ixtenix.talkingfriends.ad.premium.PremiumLoadFailedCallback;
import com.ixtenix.talkingfriends.ad.premium.PremiumShownCallback;
import com.ixtenix.talkingfriends.clips.ClipManager;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.gui.AdsDebugUiUtils;
import com.ixtenix.talkingfriends.offers.Offers;
import com.ixtenix.talkingfriends.tests.AutomaticTesting;
import com.ixtenix.talkingfriends.tests.InterstitialAdsTesting;

import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EngineAdManager implements EventListener,
        Premium.AdLoadedListener, AdInterfaces.AdLabelListener, AdInterfaces.FloaterListener,
        PremiumShownCallback, PremiumHiddenCallback, PremiumLoadFailedCallback {

    /**
     * Maps the integer codes the engine passes to setAdProvider and getAdProviders onto ad kinds:
     * 0 is banner, 1 interstitial, 2 video.
     */
    public static enum AdType {
        banner(0), interstitial(1), video(2);

        private int adType;

        private AdType(int adType) {
            this.adType = adType;
        }

        public int getAdType() {
            return adType;
        }

        /**
         * Linear scan over the three values; an unknown code such as 3 yields null, which both
         * callers check and log as an error.
         */
        public static AdType getTypeFromInt(int adType) {
            for (AdType type : AdType.values()) {
                if (type.adType == adType) {
                    return type;
                }
            }
            return null;
        }
    }

    private static final String TAG = "EngineAdManager";

    protected EngineHelper activity;

    /**
     * Created and given onCreate in the constructor, so it is non-null for every later call.
     */
    private final O7AdsManager mO7adsManager;

    /**
     * Built by setupAdManager, which the constructor already calls, so the later setup calls only
     * re-apply the wiring.
     */
    protected AdManager adManager;
    protected final W3iSessionManager w3iSessionManager;
    protected final ClipManager clipManager;
    /**
     * Legacy path only: true between adManager.onResume and adManager.onPause, which makes
     * repeated resumeAds or pauseAds calls return early.
     */
    private boolean adsRunning;

    /**
     * Set by onEvent on pause and resume; while true, resumeAds does nothing, interstitials are
     * cancelled and clip shows are dropped.
     */
    private boolean activityPaused; // activity currently paused
    /**
     * Set only by the engine through setAdsEnabled; gates banners, interstitial fetches, premiums
     * and the cancel message of interstitial shows.
     */
    private boolean adsEnabled;
    /**
     * Legacy path only: lets hideAds skip work when no banner was shown.
     */
    private boolean adsShown;
    /**
     * Changed only by setBannerAdVisible while ads are enabled; until the engine asks for visible
     * banners, showAds returns without showing anything.
     */
    private boolean engineExpectsBannersVisible;

    // Flag to ensure hard coded IDs are set up only once
    protected boolean appIdsSetup;

    // Flag to ensure ads are set up only once
    private boolean adSetupDone;

    // Flag to ensure video clips are set up only once
    private volatile boolean clipsAndOffersSetupDone;

    // Events received before setup, replayed in setupAll
    private LinkedHashSet<EventPair> preSetupEvents = new LinkedHashSet<EventPair>();
    /**
     * Created lazily by setupAdManagerCallback; the constructor creates it first because
     * setupAppIds, W3iSessionManager and AdManager all use it.
     */
    private EngineAdManagerCallback adManagerCallback;

    protected Interstitial interstitial;
    protected InterstitialAdsTesting mInterstitialAdsTesting;
    private EventTracker eventTracker;

    private SoftNewsManager softNewsManager;

    protected Premium premium;
    /**
     * Serializes legacy premium show and hide calls, which can come from the engine and from the
     * pause event.
     */
    private ReentrantLock premiumAdLock = new ReentrantLock();
    private boolean canShowPremium;

    /**
     * Counts clip show calls in flight so startLoadingVideoClip does not load a new clip while one
     * is being shown.
     */
    private ClipMonitor clipMonitor = new ClipMonitor();

    /**
     * Static so setO7InterstitialAdReady can set it without an instance; cleared by
     * PrepareO7InterstitialAd and read by LastO7InterstitialReadyAppId.
     */
    private static String lastO7InterstitialReadyAppId = null;

    /**
     * A synchronized counter rather than a flag, because a show call is entered on the caller's
     * thread and exited on the UI or a worker thread, and overlapping calls must all end first:
     * two enters and one exit still leave 1, so isInShowClipCall stays true.
     */
    private static class ClipMonitor {
        private int nClipShown;

        private synchronized void enterShowClipCall() {
            nClipShown += 1;
            Logger.debug("==456==", "+ nClipShown = " + nClipShown);
        }

        private synchronized void exitShowClipCall() {
            nClipShown -= 1;
            Logger.debug("==456==", "- nClipShown = " + nClipShown);
        }

        private synchronized boolean isInShowClipCall() {
            Logger.debug("==456==", "  nClipShown > 0 ? " + (nClipShown > 0));
            return nClipShown > 0;
        }
    }

    /**
     * Order matters: the callback must exist before setupAppIds reads it and before
     * W3iSessionManager and AdManager receive it; lifecycle listeners are registered last, once
     * every field they touch is set.
     */
    public EngineAdManager(EngineHelper activity) {
        this.activity = activity;

        mO7adsManager = new O7AdsManager();
        mO7adsManager.onCreate(activity, activity.getEventTracker());

        setupAdManagerCallback();
        setupAppIds();

        w3iSessionManager = new W3iSessionManager(adManagerCallback);

        clipManager = new ClipManager();
        // Legacy clip setup: no zero-point check, and each clip counts as 1 point by default.
        if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
            clipManager.shouldCheckForZeroPoints(false);
            clipManager.setDefaultClipPoints(1);
        }

        setupAdManager();

        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME, this);
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE, this);
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_DESTROY, this);
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_START, this);
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_STOP, this);
    }

    /**
     * Sends the debug-mode and ignore-timeouts flags to the engine on every call, then resumes and
     * shows banners only when the activity is not paused and ads are enabled. On the legacy path a
     * second resume returns before showAds, so banners are not shown twice.
     */
    public void resumeAds() {
        Logger.debug(
                TAG, activityPaused + " " + adsEnabled + " ");
        EngineHelper.sendMessage("_AdsDebugMode", Boolean.toString(
                getAdManagerCallback().isInDebugMode()));
        if (!activityPaused && adsEnabled) {
            if (O7AdsManager.USE_O7_ADS_LIBRARY) {
                EngineHelper.sendMessage("_IgnoreAdsTimeouts", Boolean
                        .toString(AdsPreferenceUtil
                                .isIgnoreAdsTimeoutsEnabled(activity)));
                mO7adsManager.onResume(activity);
            } else {
                EngineHelper.sendMessage("_IgnoreAdsTimeouts", Boolean
                        .toString(AdsDebugUiUtils.isIgnoreAdsTimeoutsEnabled()));
                if (adsRunning) {
                    return;
                }
                adManager.onResume();
                adsRunning = true;
            }
            showAds();
            Logger.debug(TAG, "adsResumed");
        }
    }

    /**
     * Pauses the provider and hides banners with View.INVISIBLE. On the legacy path it returns
     * early when there is no AdManager, asserting the activity is paused, or when ads are not
     * running, so only a running AdManager is paused.
     */
    public void pauseAds() {
        Logger.debug("EngineAdManager", "pauseAds");
        if (O7AdsManager.USE_O7_ADS_LIBRARY) {
            mO7adsManager.onPause(activity);
        } else {
            if (adManager == null) {
                // junit's Assert throws AssertionFailedError if the activity is not marked paused
                // at this point.
                Assert.assertTrue("App has not been paused!", activityPaused);
                return;
            }
            if (!adsRunning) {
                return;
            }
            adManager.onPause();
            adsRunning = false;
        }
        Logger.debug(TAG, "adsPaused");
        hideAds();
    }

    /**
     * Does nothing until the engine has asked for visible banners. The legacy path makes the ad
     * layout visible, shows ads, forces a fresh ad load and records adsShown so hideAds knows
     * there is something to hide.
     */
    protected void showAds() {
        Logger.debug(TAG, "adsRunning: " + adsRunning + " adsEnabled: "
                + adsEnabled + " adsShown: " + adsShown + " engineExpectsBannersVisible: " + engineExpectsBannersVisible);

        if (!engineExpectsBannersVisible) {
            return;
        }

        if (adsEnabled) {
            if (O7AdsManager.USE_O7_ADS_LIBRARY) {
                mO7adsManager.showBanners(activity, (FrameLayout) activity
                        .findViewById(R.id.main_banner_view));
            } else {
                View adLayout = activity.findViewById(R.id.adLayout);
                if (adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                }
                adManager.showAds();
                adManager.forceLoadNewAd();
                adsShown = true;
            }
            Logger.debug(TAG, "adsShown");
        }
    }

    protected void hideAds() {
        Logger.debug("");
        hideAds(View.INVISIBLE);
    }

    /**
     * The visibility argument goes to the legacy ad layout; INVISIBLE from the public overload
     * hides the banner but keeps its layout space, unlike View.GONE.
     */
    private void hideAds(final int visibility) {
        Logger.debug("");
        if (O7AdsManager.USE_O7_ADS_LIBRARY) {
            mO7adsManager.hideBanners();
        } else {
            if (!adsShown) {
                return;
            }
            View adLayout = activity.findViewById(R.id.adLayout);
            if (adLayout != null) {
                adLayout.setVisibility(visibility);
            }
            adManager.hideAds();
            adsShown = false;
        }
        Logger.debug(TAG, "adsHidden");
    }

    /**
     * Runs the subclass hook at most once; if the debug setting disables hard-coded IDs, the hook
     * is skipped but the flag is still set, so it is never retried.
     */
    private void setupAppIds() {
        if (!appIdsSetup) {
            if (!AdsDebugUiUtils
                    .isDisableHardCodedAdIdsEnabled(getAdManagerCallback())) {
                onAppIdsSetup();
            } else {
                Logger.debug(TAG, "Will not init hardcoded AD ids.");
            }
            appIdsSetup = true;
        }
    }

    /**
     * Reset and incremented through the public methods below; isPostitialReady reports true while
     * it is above zero.
     */
    private int nPostitialRetrieved;
    /**
     * Net count of resumes minus pauses, changed only inside UI-thread runnables so updates happen
     * in order on one thread; O7Postitial is told of resume on the 0 to 1 step and of pause on the
     * 1 to 0 step.
     */
    private int nResumed;

    /**
     * Called once setup finishes: if the activity is already resumed, nResumed is nonzero, and
     * O7Postitial gets the onResume that the earlier resume skipped while adSetupDone was false.
     */
    private void postitialOnResume() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (nResumed != 0) {
                    O7Postitial.onResume(activity);
                }
            }
        });
    }

    private void onResume() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Post-increment: count holds the old value, so going from 0 to 1 gives count 0
                // and notifies O7Postitial.
                int count = nResumed++;
                if (count == 0 && adSetupDone) {
                    O7Postitial.onResume(activity);
                }
            }
        });
    }

    private void onPause() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Pre-decrement: going from 1 to 0 gives count 0 and notifies O7Postitial of the
                // pause.
                int count = --nResumed;
                if (count == 0 && adSetupDone) {
                    O7Postitial.onPause(activity);
                }
            }
        });
    }

    /**
     * Runs once. The interstitial is created here, so onEvent only touches it after adSetupDone is
     * true. The postitial is given its callback before init and setup, premiums are initialized,
     * and only then is the flag set and a pending resume replayed to the postitial.
     */
    public void setupAds() {
        if (!adSetupDone) {
            Logger.debug("");

            setupAdManagerCallback();
            setupAdManager();

            interstitial = new Interstitial(adManagerCallback);

            // The interstitial testing helper is built only in builds where AppConfig.RC is false.
            if (!AppConfig.RC)
                mInterstitialAdsTesting = new InterstitialAdsTesting(activity,
                        interstitial);

            O7Postitial.setupCallback(adManagerCallback);
            O7Postitial.init(activity.getApplication());
            O7Postitial.setup(activity);
            mO7adsManager.initPremiums(this);

            adSetupDone = true;

            postitialOnResume();
        }

    }

    /**
     * Creates the AdManager once but re-applies the legacy wiring on every call, so a later call
     * picks up the event tracker and grid string current at that time.
     */
    private void setupAdManager() {
        if (adManager == null) {
            adManager = new AdManager(adManagerCallback, R.id.activead,
                    R.id.inactivead);
        }
        if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
            adManager.setUnityAdManagerCallback(adManagerCallback);
            adManager.setEventTracker(eventTracker);
            adManager.registerAdLabelListener(this);
            adManager.setMarketSpecificGridString(activity.getSettings()
                    .getMarketSpecificGridString());
        }
    }

    /**
     * Runs at most once; reaching the end sets the flag that makes onEvent stop queuing resume and
     * start events.
     */
    private void setupOffersAndVideoClips() {
        if (!clipsAndOffersSetupDone) {
            Logger.debug("");

            setupAdManagerCallback();
            setupAdManager();

            if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
                clipManager.setup();
            }
            clipsAndOffersSetupDone = true;
        }

    }

    /**
     * Clips and offers are set up first, then ads if enabled; the queued events are replayed only
     * after that, so onEvent sees the setup flags set and handles them instead of queuing them
     * again. The queue is cleared after the loop, since clearing it inside would break the
     * iteration.
     */
    private void setupAll(boolean enableAds) {

        Logger.debug(TAG, "enableAds: " + enableAds);

        setupOffersAndVideoClips();

        if (enableAds) {
            setupAds();
        }

        // LinkedHashSet keeps the order in which events arrived, so a start is replayed before a
        // later resume.
        for (EventPair i : preSetupEvents) {
            onEvent(i.eventId, i.data);
        }

        preSetupEvents.clear();

        if (enableAds) {
            // Sends the current banner height to the engine once ads are set up.
            onBannerAdExpanded();
        }

    }

    private void setupAdManagerCallback() {
        if (adManagerCallback == null) {
            adManagerCallback = new EngineAdManagerCallback(activity, this);
        }
    }

    /**
     * The library path fetches a rewarded ad. The legacy path skips loading while a show call is
     * in progress, so a clip being shown is not replaced; the finally block only logs.
     */
    @EngineCallback
    public void startLoadingVideoClip() {
        Logger.debug(TAG, "startLoadingVideoClip() loadClip");
        if (O7AdsManager.USE_O7_ADS_LIBRARY) {
            mO7adsManager.fetchRewarded(activity);
        } else {
            Logger.debug("==456==", "+ Load clip.");
            try {
                if (clipMonitor.isInShowClipCall()) {
                    Logger.debug("==456==",
                            "  Show clip call in progress, won't load a new one.");
                    return;
                }
                clipManager.loadClip();
            } finally {
                Logger.debug("==456==", "- Load clip.");
            }
        }
    }

    /**
     * On the legacy path the show call is counted on the calling thread before the UI runnable is
     * posted, so a load request in between already sees a show in progress. Each legacy path ends
     * the count exactly once, either in the paused branch or in the worker's finally block.
     */
    @EngineCallback
    public void startShowingVideoClip() {
        if (O7AdsManager.USE_O7_ADS_LIBRARY) {
            Logger.debug(TAG, "startShowingVideoClip: showClip");
        } else {
            clipMonitor.enterShowClipCall();
        }
        EngineHelper.runOnUiThreadCustom(new Runnable() {

            @Override
            public void run() {
                if (O7AdsManager.USE_O7_ADS_LIBRARY) {
                    mO7adsManager.showRewarded(activity);
                    Logger.debug(
                            TAG, "startShowingVideoClip()");
                    return;
                }
                if (activityPaused) {
                    // do not show clip ad, if user paused/minimized the app
                    clipMonitor.exitShowClipCall();
                    return;
                }
                // showClip runs on a new background thread rather than the UI thread; if it
                // reports the clip will not be shown, _NativeDialogCancelled tells the engine to
                // stop waiting.
                new Thread() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "startShowingVideoClip: showClip");
                        try {
                            boolean willBeShown = clipManager.showClip();
                            Logger.debug(TAG,
                                    "startShowingVideoClip: showClip will be shown: " + willBeShown);
                            if (!willBeShown) {
                                EngineHelper.sendMessage("_NativeDialogCancelled", "");
                            }
                        } finally {
                            clipMonitor.exitShowClipCall();
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Passes the engine's chosen provider name to the interstitial created in setupAds.
     */
    @Deprecated
    @EngineCallback
    public void setInterstitialProvider(String provider) {
        Logger.debug(TAG, "setInterstitialProvider to: " + provider);
        interstitial.setManuallySelectedProvider(provider);
    }

    @Deprecated
    @EngineCallback
    public String[] getInterstitialProviders() {
        return Interstitial.getAvailableProviders();
    }

    public Interstitial getInterstitial() {
        return interstitial;
    }

    /**
     * Must run on the UI thread. Banners are paused while providers are reconfigured, then
     * resumed, and resumeAds shows them again only if the activity is not paused and ads are
     * enabled.
     */
    protected void setupAdProviders() {
        Util.ensureUiThread();
        pauseAds();
        adManager.setupAdProviders();
        resumeAds();
    }

    /**
     * Nothing happens while ads are disabled; on the legacy path the fetch is skipped until
     * setupAds has created the interstitial.
     */
    @EngineCallback
    public void fetchInterstitial() {
        if (!adsEnabled) {
            return;
        }
        Logger.debug(TAG, "startLoadingInterstitial()");
        if (O7AdsManager.USE_O7_ADS_LIBRARY) {
            mO7adsManager.fetchInterstitial(activity);
        } else if (interstitial != null) {
            interstitial.fetchAd();
        }
    }

    public W3iSessionManager getW3iSessionManager() {
        return w3iSessionManager;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public int getClipAmount() {
        return clipManager.getClipAmount();
    }

    public boolean canClipOnlyGiveGC() {
        return clipManager.canOnlyGiveGC();
    }

    /**
     * Runs on the UI thread and stores the flag before setupAll, so the setup and the replayed
     * events see the new value. Disabling still runs setupAll(false), which sets up clips and
     * replays queued events but skips ad setup; enabling on the legacy path also reconfigures
     * providers.
     */
    @EngineCallback
    public void setAdsEnabled(final boolean enable) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {

            @Override
            public void run() {
                Logger.debug("setAdsEnabled: " + enable);
                adsEnabled = enable;
                setupAll(enable);

                if (enable && !O7AdsManager.USE_O7_ADS_LIBRARY) {
                    setupAdProviders();
                }
            }
        });
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    /**
     * Ignored while ads are disabled, so a visibility request made before enabling is not
     * remembered.
     */
    @EngineCallback
    public void setBannerAdVisible(final boolean visible) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {

            @Override
            public void run() {
                Logger.debug("setBannerAdVisible " + visible + " adsEnabled: " + adsEnabled);
                if (adsEnabled) {
                    engineExpectsBannersVisible = visible;
                    if (visible) {
                        showAds();
                    } else {
                        hideAds();
                    }
                }
            }
        });
    }

    private static final String UPDATE_BANNER_CALLBACK =
            "_SetBannerAdHeight";

    /**
     * Sends the banner height in pixels as a decimal string, for example 150 becomes "150".
     */
    private void onBannerAdExpanded() {
        int adHeight;
        if (O7AdsManager.USE_O7_ADS_LIBRARY) {
            adHeight = mO7adsManager.getBannerHeightInPx(activity);
        } else {
            adHeight = adManager.getAdHeightPX();
        }
        Logger.debug("==730==", "onBannerAdExpanded = " + adHeight);
        EngineHelper.sendMessage(UPDATE_BANNER_CALLBACK,
                "" + adHeight);
    }

    /**
     * Legacy path only: the label height is added to the banner height, so a 100 px banner with a
     * 20 px label is reported as "120".
     */
    @Override
    public void adLabelHeightChanged(final int bannerHeight) {
        if (O7AdsManager.USE_O7_ADS_LIBRARY) {
            return;
        }
        int adHeight = adManager.getAdHeightPX() + bannerHeight;
        Logger.debug("==730==", "adLabelHeightChanged = " + adHeight);
        EngineHelper.sendMessage(UPDATE_BANNER_CALLBACK, adHeight + "");
    }

    /**
     * Returns a new callback on each call; the provider setup is moved onto the UI thread, and on
     * the legacy path providers are reconfigured only while ads are enabled.
     */
    public GridManager.AdProvidersCallback getAdProviderCallback() {
        return new GridManager.AdProvidersCallback() {
            @Override
            public void setupAdProviders(String item, boolean isZip) {
                // Called on both paths, before the UI-thread work is queued.
                mO7adsManager.setIsLegacyAdsProviderForced();
                if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
                    Offers.init(activity);
                }

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (O7AdsManager.USE_O7_ADS_LIBRARY) {
                            mO7adsManager.setupAdProviders();
                        } else if (adsEnabled) {
                            EngineAdManager.this.setupAdProviders();
                        }
                    }
                };
                activity.runOnUiThread(runnable);
            }
        };
    }

    /**
     * Runs on the UI thread and cancels at once when the activity is paused. On the library path
     * willBeShown stays false but is not checked, so the cancel message follows only when ads are
     * disabled; on the legacy path it also follows when showAd returns false.
     */
    @EngineCallback
    public void startShowingInterstitialAd() {
        EngineHelper.runOnUiThreadCustom(new Runnable() {

            @Override
            public void run() {
                Logger.debug(TAG, "startShowingInterstitial()");
                if (activity != null && activityPaused) { // Interstitial cannot
                                                          // be shown
                                                          // if app is paused
                    EngineHelper.sendMessage("_NativeDialogCancelled", "");
                    return;
                }

                boolean willBeShown = false;
                if (O7AdsManager.USE_O7_ADS_LIBRARY) {
                    mO7adsManager.showInterstitial(activity);
                    Logger.debug(TAG,
                            "startShowingInterstitial()");
                } else {
                    willBeShown = getInterstitial().showAd();
                    Logger.debug(TAG,
                            "startShowingInterstitial(): will be shown: " + willBeShown);
                }

                if (!adsEnabled
                        || (!O7AdsManager.USE_O7_ADS_LIBRARY && !willBeShown)) {
                    // the engine waits for '_NativeDialogCancelled' when no ad is shown
                    EngineHelper.sendMessage("_NativeDialogCancelled", "");
                }

            }
        });
    }

    /**
     * Resume clears the paused flag and, once clips and offers are set up, resumes banners and the
     * interstitial after ad setup, resumes legacy sessions, clips and offers, and counts the
     * resume for the postitial. Before that setup, resume and start are queued. Pause, destroy and
     * stop are never queued; they act only on what is already set up.
     */
    @Override
    public void onEvent(int eventID, Object eventData) {
        switch (eventID) {
        case CommonEvents.MAIN_ACTIVITY_ON_RESUME:
            activityPaused = false;
            if (clipsAndOffersSetupDone) {
                if (adSetupDone) {
                    resumeAds();
                    if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
                        getInterstitial().onResume(activity);
                    }
                }
                if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
                    w3iSessionManager.onResume();
                    clipManager.onResume();
                    Offers.onResume();
                }
                onResume();
            } else {
                // Held until setupAll replays it with the setup flags set.
                preSetupEvents
                        .add(new EventPair(eventID, eventData));
            }
            // Runs on every resume, whether handled or queued, and again when a queued resume is
            // replayed.
            showDebugBtns();
            break;
        case CommonEvents.MAIN_ACTIVITY_ON_PAUSE:
            activityPaused = true;
            if (adSetupDone) {
                pauseAds();
                if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
                    getInterstitial().onPause(activity);
                    getInterstitial().hideAd();
                }
                hidePremium();
            }
            if (clipsAndOffersSetupDone) {
                if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
                    w3iSessionManager.onPause();
                    clipManager.onPause();
                }
            }
            // Runs whatever the setup state, so every pause is counted against nResumed.
            onPause();
            break;
        case CommonEvents.MAIN_ACTIVITY_ON_DESTROY:
            if (adSetupDone) {
                if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
                    getInterstitial().onDestroy(activity);
                }
            }
            break;
        case CommonEvents.MAIN_ACTIVITY_ON_START:
            if (clipsAndOffersSetupDone) {
                if (adSetupDone) {
                    if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
                        getInterstitial().onStart(activity);
                    }
                }
            } else {
                preSetupEvents
                        .add(new EventPair(eventID, eventData));
            }
            break;
        case CommonEvents.MAIN_ACTIVITY_ON_STOP:
            if (adSetupDone) {
                if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
                    getInterstitial().onStop(activity);
                }
            }
            break;
        }
    }

    /**
     * Requests a floater only while ads are enabled; the legacy path also needs a Premium object.
     */
    private void loadPremium() {
        if (adsEnabled) {
            if (O7AdsManager.USE_O7_ADS_LIBRARY) {
                mO7adsManager.fetchPremium(this);
            } else if (premium != null) {
                premium.loadAd(this);
            }
        }
    }

    /**
     * Show o7 native ad. Can return immediately if not configured
     */
    public boolean showPremium(String positionTag) {
        return showPremium(positionTag, null);
    }

    /**
     * Returns false when ads are disabled or, on the legacy path, when there is no Premium; the
     * lock is held only around the legacy show call.
     */
    private boolean showPremium(String positionTag, Premium.Listener listener) {
        boolean result = false;
        if (O7AdsManager.USE_O7_ADS_LIBRARY) {
            if (adsEnabled) {
                result = mO7adsManager.showPremium(positionTag, listener);
            }
        } else {
            premiumAdLock.lock();
            try {
                if (adsEnabled && premium != null) {
                    result = premium.showAd(positionTag, listener);
                }
            } finally {
                premiumAdLock.unlock();
            }
        }

        return result;
    }

    /**
     * Same guards as showPremium; on the library path hidePremium is given true.
     */
    private void hidePremium() {
        if (O7AdsManager.USE_O7_ADS_LIBRARY) {
            if (adsEnabled) {
                mO7adsManager.hidePremium(true);
            }
        } else {
            premiumAdLock.lock();
            try {
                if (adsEnabled && premium != null) {
                    premium.hideAd();
                }
            } finally {
                premiumAdLock.unlock();
            }
        }
    }

    @EngineCallback
    public void setReadyToShowFloaterAd(boolean readyToShow) {
        // Ignore
    }

    /**
     * Enable or disable Ad tracking
     */
    @EngineCallback
    public void setAdTrackingDisabled(boolean disabled) {
        // The library takes an enabled status, so the engine's disabled flag is inverted; the
        // legacy static setter is called only once an AdManager exists.
        Logger.debug(TAG, "setAdtrackingStatus:setAdTrackingDisabled = " + disabled);
        if (O7AdsManager.USE_O7_ADS_LIBRARY) {
            mO7adsManager.setAdTrackingEnabledStatus(!disabled);
        } else {
            if (adManager != null) {
                AdManager.setAdTrackingDisabled(disabled);
            }
        }
    }

    public EngineAdManagerCallback getAdManagerCallback() {
        return adManagerCallback;
    }

    /**
     * Repeats the clip setup only after setupOffersAndVideoClips has done the first one; earlier
     * calls return without effect.
     */
    public void setupClips() {
        if (!clipsAndOffersSetupDone) {
            return;
        }
        if (!O7AdsManager.USE_O7_ADS_LIBRARY) {
            clipManager.setup();
        }
    }

    /**
     * Kept so setupAdManager can apply it later, and passed on at once if the AdManager already
     * exists.
     */
    public void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
        if (adManager != null) {
            adManager.setEventTracker(eventTracker);
        }
    }

    /**
     * Kept here and also handed to the static O7InterstitialManager.
     */
    public void setNewsManager(SoftNewsManager softNewsManager) {
        this.softNewsManager = softNewsManager;
        O7InterstitialManager.setNewsManager(softNewsManager);
    }

    public void resetPostitialRetrieved() {
        nPostitialRetrieved = 0;
    }

    public void incPostitialRetrieved() {
        nPostitialRetrieved += 1;
    }

    /**
     * True when at least one postitial was retrieved since the last reset, for example after one
     * incPostitialRetrieved call.
     */
    @EngineCallback
    public boolean isPostitialReady() {
        boolean ready = (nPostitialRetrieved > 0);
        Logger.debug("==330==", "isPostitialReady: " + ready);
        return ready;
    }

    /**
     * Returns true when the callback handles quitting with a custom ad, or when beAndroidCompliant
     * is set, in which case the Home screen is started on the UI thread and the app goes to the
     * background instead of finishing. Returns false only when neither applies.
     */
    @EngineCallback
    public boolean quitWithPostitial() {
        boolean result = true;
        if (!adManagerCallback.quitWithCustomAd()) {
            Logger.debug("==800==", "beAndroidCompliant = "
                    + O7Postitial.beAndroidCompliant);
            if (O7Postitial.beAndroidCompliant) {
                EngineHelper.runOnUiThreadCustom(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(new Intent(
                                Intent.ACTION_MAIN)
                                .addCategory(
                                        Intent.CATEGORY_HOME));
                    }
                });
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Only in debug mode: wires three debug buttons, one that fetches and shows an interstitial,
     * one that opens settings and logs the stored state history, and one that loads and shows a
     * video clip.
     */
    private void showDebugBtns() {

        if (!getAdManagerCallback().isInDebugMode()) {
            Logger.debug(TAG, "[showDebugBtns]: returning, not in debug mode");
            return;
        } else {
            Logger.debug(
                    TAG, "[showDebugBtns]: showing Debug bts, as debug mode is on");
        }

        View.OnClickListener interstitialBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchInterstitial();
                startShowingInterstitialAd();
            }
        };

        View.OnClickListener settingsBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showSettingsActivity();
                // "noData" is logged when no state history is stored.
                SharedPreferences preferences = activity.getSharedPreferences(
                        activity.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
                String message = preferences.getString("StateHistory",
                        "noData");
                Logger.debug("stateHistory", message);
            }
        };

        View.OnClickListener videoBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadingVideoClip();
                startShowingVideoClip();
            }
        };

        AdsDebugUiUtils.showDebugBtns(interstitialBtnListener,
                settingsBtnListener, videoBtnListener, getAdManagerCallback());
    }

    /**
     * The last ready id is cleared on the calling thread, before the asynchronous preload starts,
     * so an id from an earlier interstitial is not reported while the new one loads.
     */
    @EngineCallback
    public void PrepareO7InterstitialAd(final String url, final String id) {
        lastO7InterstitialReadyAppId = null;
        EngineHelper.runOnUiThreadCustom(new Runnable() {

            @Override
            public void run() {
                activity.getSoftViewHandler().getInterstitialManager()
                        .preloadInterstitialAsync(url, id);
            }
        });
    }

    /**
     * Returns true at once; the outcome comes later, when the UI runnable marks the interstitial
     * not ready and sends _NativeDialogCancelled if the soft view for -7 cannot be opened.
     */
    @EngineCallback
    public boolean OpenO7InterstitialAd(final String id) {
        EngineHelper.runOnUiThreadCustom(new Runnable() {

            @Override
            public void run() {
                setO7InterstitialAdReady(id, null, false);
                if (activity.getSoftViewHandler()
                        .checkAndOpenSoftView(-7) == null) {
                    EngineHelper.sendMessage("_NativeDialogCancelled", "");
                }
            }
        });
        return true;
    }

    /**
     * The id argument is not used; the last value stored by setO7InterstitialAdReady is returned.
     */
    @EngineCallback
    public String LastO7InterstitialReadyAppId(String id) {
        return lastO7InterstitialReadyAppId;
    }

    /**
     * Stores the app id and sends JSON such as {"id":"a1","ready":true} as
     * _SetO7InterstitialAdReady.
     */
    public static void setO7InterstitialAdReady(String id, String appId,
            boolean ready) {
        lastO7InterstitialReadyAppId = appId;
        JsonObject j = new JsonObject();
        j.addProperty("id", id);
        j.addProperty("ready", ready);
        EngineHelper.sendMessage("_SetO7InterstitialAdReady", j.toString());
    }

    /**
     * Sets the ad provider for the given ad type
     */
    @EngineCallback
    public void setAdProvider(int adType, String adProvider) {
        // Unknown codes are logged and ignored; known ones store the provider choice in
        // AutomaticTesting for that ad kind.
        AdType type = AdType.getTypeFromInt(adType);
        Logger.debug(TAG, "setAdProvider: adType = " + adType + ", type = "
                + type + ", provider = " + adProvider);
        if (type == null) {
            Logger.error(TAG, "No ad type found for adType = " + adType);
            return;
        }
        switch (type) {
        case banner:
            AutomaticTesting.setSelectedBannerProvider(adProvider);
            break;
        case interstitial:
            AutomaticTesting.setSelectedInterstitialProvider(adProvider);
            break;
        case video:
            AutomaticTesting.setSelectedVideoProvider(adProvider);
            break;
        default:
            Logger.error(TAG, "No ad type found for adType = " + adType);
            break;
        }
    }

    /**
     * Returns the available ad providers for the given ad type
     */
    @EngineCallback
    public String getAdProviders(int adType) {
        // Unknown codes return null. Known ones return JSON such as {"adProviders":["p1","p2"]};
        // if building the JSON throws, null is returned after logging.
        AdType type = AdType.getTypeFromInt(adType);
        Logger.debug(TAG, "getAdProviders: adType = " + adType + ", type = " + type);
        if (type == null) {
            Logger.error(TAG, "No ad type found for adType = " + adType);
            return null;
        }
        String[] providers = null;
        switch (type) {
        case banner:
            providers = AdManager.availableProviders;
            break;
        case interstitial:
            providers = Interstitial.getAvailableProviders();
            break;
        case video:
            providers = ClipManager.getAvailableProviders();
            break;
        default:
            Logger.error(TAG, "No ad type found for adType = " + adType);
            return null;
        }
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (String provider : providers) {
                jsonArray.put(provider);
            }
            jsonObject.put("adProviders", jsonArray);
            json = jsonObject.toString();
            Logger.info(TAG, "getAdProviders: json = " + json);
        } catch (JSONException e) {
            Logger.error(TAG, "getAdProviders: couldn't generate JSON: " + e.getMessage());
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sends an _AdShown message: "{adType: <the ad type>, provider: <the used ad provider>}"
     */
    @EngineCallback
    public void adShown(int adType, String adProvider) {
        // adType is sent as the raw integer code, not as an AdType name.
        Logger.debug(TAG, "adShown: adType = " + adType + ", name = " + adProvider);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adType", adType);
            jsonObject.put("provider", adProvider);

            Logger.info(TAG, "adShown: json = " + jsonObject.toString());

            EngineHelper.sendMessage("_AdShown", jsonObject.toString());
        } catch (JSONException e) {
            Logger.error(TAG, "adShown: couldn't generate JSON: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Called from the constructor through setupAppIds, at most once and not at all when hard-coded
     * IDs are disabled in debug settings; because it runs during this constructor, fields set in a
     * subclass constructor are not yet assigned.
     */
    protected abstract void onAppIdsSetup();

    /**
     * Floater calls go to the premium ad; showFloater always uses the same fixed position tag.
     */
    @EngineCallback
    public void loadFloater() {
        Logger.debug("==1190==", "loadFloater");
        loadPremium();
    }

    @EngineCallback
    public void showFloater() {
        Logger.debug("==1190==", "showFloater");
        showPremium("o7_ad_pos_idle_anims");
    }

    @EngineCallback
    public void hideFloater() {
        Logger.debug("==1190==", "hideFloater");
        hidePremium();
    }

    /**
     * Premium load, show, hide and failure callbacks are sent to the engine as _Floater messages,
     * and the shown message carries the placement.
     */
    @Override
    public void adLoaded() {
        Logger.debug("==1190==", "adLoaded");
        EngineHelper.sendMessage("_FloaterLoaded", "");
    }

    @Override
    public void premiumAdShown(String placement) {
        Logger.debug("==1190==", "premiumAdShown");
        Logger.debug("==1190==", "placement = " + placement);
        EngineHelper.sendMessage("_FloaterShown", placement);
    }

    @Override
    public void premiumAdHidden() {
        Logger.debug("==1190==", "premiumAdHidden");
        EngineHelper.sendMessage("_FloaterClosed", "");
    }

    @Override
    public void premiumLoadFailed() {
        Logger.debug("==1190==", "premiumLoadFailed");
        EngineHelper.sendMessage("_FloaterLoadFailed", "");
    }

    /**
     * Floater visibility callbacks are only logged.
     */
    @Override
    public void floaterShown() {
        Logger.debug("==850==", "floaterShown");
    }

    @Override
    public void floaterHidden() {
        Logger.debug("==850==", "floaterHidden");
    }

}
