/*
 * Wraps the O7Ads library for the engine. onCreate reads the stored legacy flag, registers the ad
 * adapters, initialises the library and keeps its interstitial, rewarded and banner handles, with
 * this object as their callback. The fetch, show and hide methods pass straight to those handles,
 * so onCreate must run before any of them. Library events such as load, show, close, click and
 * soft pause are sent on to the engine's ad manager callback. Floater (premium) ads exist only
 * after initPremiums, and the premium methods do nothing or return false until then.
 */
package com.ixtenix.engine.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtenix.ads.O7Ads;
import com.ixtenix.ads.adapters.AdapterList;
import com.ixtenix.ads.adapters.BaseAdapter;
import com.ixtenix.ads.interfaces.O7AdCallbacks;
import com.ixtenix.ads.interfaces.O7AdInfo;
import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.interfaces.O7BannerAd;
import com.ixtenix.ads.interfaces.O7EventLogger;
import com.ixtenix.ads.interfaces.O7FullpageAd;
import com.ixtenix.ads.interfaces.O7SoftCallbacks;
import com.ixtenix.ads.models.GridLegacyCheckPayload;
import com.ixtenix.ads.premiums.listeners.O7FloaterAd;
import com.ixtenix.ads.premiums.listeners.O7FloaterCallback;
import com.ixtenix.ads.utils.AgeGateState;
import com.ixtenix.ads.utils.Util;
import com.ixtenix.ads.utils.preferences.AdsPreferenceUtil;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.news.SoftNewsManager;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.premium.Premium;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

public class O7AdsManager implements O7AdCallbacks, O7SoftCallbacks, O7FloaterCallback
{
	private static final String TAG = O7AdsManager.class.getSimpleName();

	/**
	 * Preference key that setIsLegacyAdsProviderForced writes and onCreate reads.
	 */
	private static final String KEY_IS_LEGACY_ADS_FORCED = "isLegacyGrid";
	/**
	 * Static, so it is shared by every instance; onCreate sets it to the inverse of the stored
	 * legacy flag, which leaves it true when no flag has been stored.
	 */
	public static boolean USE_O7_ADS_LIBRARY = true;


	// Ad types: /////////////////////////////////////////
	private O7BannerAd      mBannerAds;
	/**
	 * Set in onCreate and used without null checks by the fetch, show and have methods.
	 */
	private O7FullpageAd    mInterstitialAds;
	private O7FullpageAd    mRewardedAds;
	/**
	 * Stays null until initPremiums, which is why every premium method checks it first.
	 */
	private O7FloaterAd 	mFloaterAds;
	//////////////////////////////////////////////////////

	private EngineHelper 	main;
	/**
	 * The container last passed to showBanners; disableBanners and getBannerHeightInPx read it.
	 */
	private FrameLayout 	mBannerContainer;

	public void onCreate(EngineHelper main, O7EventLogger eventLogger)
	{
		this.main = main;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(main);
		// The flag is written by setIsLegacyAdsProviderForced and read only here, so a new value
		// takes effect on the next onCreate.
		boolean forceLegacySDK = pref.getBoolean(KEY_IS_LEGACY_ADS_FORCED, false);
		USE_O7_ADS_LIBRARY = !forceLegacySDK;
		Logger.debug(TAG, "Using new O7 Ads SDK Library: " + USE_O7_ADS_LIBRARY);

		// Adapters are registered before O7Ads.init, and the ad handles are fetched after it.
		registerAdProviders(main.getApplicationContext());

		O7Ads.init(main.getActivity(), eventLogger, null);
		mInterstitialAds = O7Ads.getInterstitials();
		mRewardedAds = O7Ads.getRewardedVideos();
		mBannerAds = O7Ads.getBanners();

		// All three ad types report load, show, close and click events to this object, but only
		// the two full-page types get soft pause and resume callbacks.
		mInterstitialAds.setCallback(this);
		mRewardedAds.setCallback(this);
		mBannerAds.setCallback(this);

		mInterstitialAds.setSoftCallback(this);
        mRewardedAds.setSoftCallback(this);
	}

	public void setAgeGateState(int birthYearAgeGate, int year){
		// The raw birth-year value is turned into an AgeGateState before it reaches the library.
		O7Ads.setAgeGateState(AgeGateState.getAgeGateStateByValue(birthYearAgeGate), year);
	}

	public void onPause(Activity activity)
	{
		O7Ads.onPause(activity);
	}

	public void onResume(Activity activity)
	{
		// The debug waterfall and mode preferences are read again on every resume, so changes made
		// while the app was paused are applied.
		setDebugPreferences(activity.getApplicationContext());
		O7Ads.onResume(activity);
	}

	public void setAdTrackingEnabledStatus(boolean enabled)
	{
		O7Ads.setAdTrackingEnabledStatus(enabled);
	}

	public void showBanners(Activity activity, FrameLayout container) {
		// Remembered so that disableBanners can collapse the container and getBannerHeightInPx can
		// measure it.
		mBannerContainer = container;

		mBannerAds.show(activity, container);
	}

	public void hideBanners() {
		mBannerAds.hide();
	}

	public void disableBanners() {
		hideBanners();
		// Beyond hiding the ads, the container is set to GONE so it takes no layout space; if
		// showBanners was never called, only the ads are hidden.
		if(mBannerContainer != null) {
			mBannerContainer.setVisibility(View.GONE);
		}
	}

	public void fetchInterstitial(Activity activity) {
		mInterstitialAds.fetch(activity);
	}

	public void showInterstitial(Activity activity) {
		mInterstitialAds.show(activity);
	}

	public boolean haveInterstitial() {
		return mInterstitialAds.isLoaded();
	}

	public void fetchRewarded(Activity activity) {
		mRewardedAds.fetch(activity);

	}

	public boolean haveRewarded() {
		return mRewardedAds.isLoaded();
	}

	public void showRewarded(Activity activity) {
		mRewardedAds.show(activity);
	}

	public void fetchPremium(Premium.AdLoadedListener listener){
		if(mFloaterAds != null){
			mFloaterAds.loadAd(listener);
		}
	}

	public boolean showPremium(String position, Premium.Listener userinteractionListener){
		// Returns false without a call when floaters were not initialised; otherwise it returns
		// the library's own answer.
		return (mFloaterAds != null && mFloaterAds.showAd(position, userinteractionListener));
	}

	public boolean showPremium(String position){
		return (mFloaterAds != null && mFloaterAds.showAd(position));
	}

	public void hidePremium(boolean force) {
		if(mFloaterAds != null){
			mFloaterAds.hideAd(force);
		}
	}

	private void registerAdProviders(Context applicationContext){
		Set<BaseAdapter> adapters = AdapterList.getAdapters(applicationContext);
		O7Ads.registerProviders(adapters);
	}

	//Debug preferences:
	private void setDebugPreferences(Context c) {
		// Runs only after onCreate has set all three handles and only when AppConfig.RC is false;
		// in release-config builds resume leaves providers as they are.
		if(mRewardedAds != null && mInterstitialAds != null && mBannerAds != null && !AppConfig.RC) {
			//Setup custom adState for clips:
			String customAdProviderClip = AdsPreferenceUtil.readAdsWaterfallPreference(c, "clipProvidersManualList");
			if (customAdProviderClip != null) {
				// A stored provider name becomes a one-element list that pins that provider; a
				// missing preference passes null and clears the manual selection.
				mRewardedAds.setManuallySelectedProviders(Arrays.asList(customAdProviderClip));
			} else {
				mRewardedAds.setManuallySelectedProviders(null);
			}

			//Setup custom adState for interstitial
			String customAdProviderInterstitial = AdsPreferenceUtil.readAdsWaterfallPreference(c, "interstitialProvidersManualList");
			if (customAdProviderInterstitial != null) {
				mInterstitialAds.setManuallySelectedProviders(Arrays.asList(customAdProviderInterstitial));
			} else {
				mInterstitialAds.setManuallySelectedProviders(null);
			}

			//Setup custom adState for banners
			String customAdProviderBanner = AdsPreferenceUtil.readAdsWaterfallPreference(c, "bannerProvidersManualList");
			if (customAdProviderBanner != null) {
				mBannerAds.setManuallySelectedProviders(Arrays.asList(customAdProviderBanner));
			} else {
				mBannerAds.setManuallySelectedProviders(null);

			}

			//Setup debug and test mode
			O7Ads.setDebugMode(AdsPreferenceUtil.isAdsPreferenceChecked(c, "debugMode"));

			O7Ads.setTestMode(AdsPreferenceUtil.isAdsPreferenceChecked(c, "adsInTestMode"));
			// Provider setup is repeated with an empty string and false after the modes change.
			setupAdProviders();
		}
	}

	@Override
	public void onAdShowSuccess(O7AdInfo adInfo) {
		// Only interstitial shows are reported here; rewarded results are reported from
		// onAdClosed.
		switch (adInfo.getAdType()) {
			case REWARDED:
				break;
			case INTERSTITIAL:
				main.getAdManager().getAdManagerCallback().interstitialShown();
				break;
			default:
				break;
		}
	}

	@Override
	public void onAdShowFail(O7AdType adType) {

		switch (adType) {
			case REWARDED:
			case INTERSTITIAL:
				// Either full-page type that fails to show sends "_NativeDialogCancelled" to the
				// engine with an empty payload.
				EngineHelper.sendMessage("_NativeDialogCancelled", "");
				break;
			default:
				break;
		}
	}

	@Override
	public void onAdLoadSuccess(O7AdInfo adInfo) {
		switch (adInfo.getAdType()) {
			case REWARDED:
				main.getAdManager().getAdManagerCallback().clipLoaded();
				break;
			case INTERSTITIAL:
				main.getAdManager().getAdManagerCallback().interstitialLoaded();
				break;
			default:
				break;
		}
	}

	@Override
	public void onAdLoadFail(O7AdType adType) {

	}

	@Override
	public void onAdClosed(O7AdInfo adInfo, boolean isReward) {
		// Only rewarded closes are forwarded. isReward true becomes 1 and false becomes 0, sent
		// with the adapter's backend provider identifier.
		if (adInfo.getAdType() == O7AdType.REWARDED) {
			int isEarned = isReward ? 1 : 0;
			main.getAdManager().getAdManagerCallback().gotClipPoints(adInfo.getAdapter().getAdProviderBEIdentifier(), isEarned);
		}
	}

	@Override
	public void onAdClicked(O7AdInfo adInfo) {
		// Only clicks on the adapter named "o7offline" are reported, as house ad clicks; all other
		// clicks are ignored.
		if ("o7offline".equals(adInfo.getAdapter().getName())) {
			main.getAdManager().getAdManagerCallback().houseAdClicked();
		}
	}


	@Override
	public void softPause(O7AdInfo o7AdInfo) {
		// Forwarded regardless of which ad caused it; the ad info is not used.
		main.getAdManager().getAdManagerCallback().softPause();
	}

	@Override
	public void softResume(O7AdInfo o7AdInfo) {
		main.getAdManager().getAdManagerCallback().softResume();
	}

	private boolean isLegacyAdProvidersGridForced(Context context) {
		// The periodic payload is used when Util.usePeriodicAdsOverGridAds returns one, otherwise
		// the stored "jsonResponse" JSON. A missing payload or an IOException gives false.
		try {
			GridLegacyCheckPayload payload = Util.usePeriodicAdsOverGridAds(context, GridLegacyCheckPayload.class);
			if (payload == null) {
				payload = com.ixtenix.funnetworks.util.Util.JSONToObj(context, "jsonResponse", GridLegacyCheckPayload.class);
			} else {
				Logger.debug(TAG, "Periodic grid is newer than grid. Using its values");
			}
			if (payload != null) {
				return payload.ad.legacyAdProvidersGridForced;
			}
		} catch (IOException e) {
		}
		return false;
	}

	public void setIsLegacyAdsProviderForced() {
		// Saved with commit so the value is on disk before the next onCreate reads it.
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(main.getApplicationContext()).edit();
		boolean forceLegacySDK = isLegacyAdProvidersGridForced(main);
		prefs.putBoolean(KEY_IS_LEGACY_ADS_FORCED, forceLegacySDK).commit();
		Logger.debug(TAG, "Grid is Legacy ADS SDK AdProviders Grid Forced: " + forceLegacySDK);
	}

	public void setupAdProviders(){
		O7Ads.setupAdProviders("", false);
	}


	public int getBannerHeightInPx(Context context){
		int height = 0;
		// A container that is missing or not yet laid out gives height 0, so the method falls back
		// to 51 dp converted to pixels.
		if(mBannerContainer != null){
			height = mBannerContainer.getHeight();
		}
		if (height == 0){
			height = com.ixtenix.funnetworks.util.Util.dpToPx(context,51);
		}
		return height;
	}

	/**
	 * Call after onCreate because it reads main. The given adManager receives hidden, shown,
	 * load-failed and listener events, and this object answers the soft and floater callback
	 * queries.
	 */
	public void initPremiums(EngineAdManager adManager){
		mFloaterAds = O7Ads.getFloaters();
		mFloaterAds.setAdHiddenCallback(adManager);
		mFloaterAds.setAdShownCallback(adManager);
		mFloaterAds.setLoadFailedCallback(adManager);
		mFloaterAds.setFloaterListener(adManager);
		mFloaterAds.setAppSharedPreferences(PreferenceManager.getDefaultSharedPreferences(main.getApplicationContext()));
		mFloaterAds.setSoftCallback(this);
        mFloaterAds.setFloaterCallback(this);
	}

	@Override
	public boolean canShowFloaters() {
		// Like most floater callback answers here, this is delegated to the engine's ad manager
		// callback.
		return main.getAdManager().getAdManagerCallback().canShowPremium();
	}

	@Override
	public boolean isFloater(Set<String> keywords) {
		return main.getAdManager().getAdManagerCallback().isFloater(keywords);
	}

	@Override
	public boolean canShowFullPageAd() {
		// Unlike the other callbacks, this one asks the inner ad manager directly, not its
		// callback object.
		return main.getAdManager().getAdManager().canShowFullPageAd();
	}

	@Override
	public boolean ignoreInterstitialLoadInterval() {
		return main.getAdManager().getAdManagerCallback().ignoreInterstitialLoadInterval();
	}

	@Override
	public SoftNewsManager getSoftNewsManager() {
		return main.getSoftNewsManager();
	}

	@Override
	public boolean positionInKeywords(String position, Set<String> keywords) {
		return main.getAdManager().getAdManagerCallback().positionInKeywords(position, keywords);
	}

	@Override
	public void setOnBackPressedListener(AdManager.OnBackPressedListener listener) {
		main.getAdManager().getAdManagerCallback().setOnBackPressedListener(listener);
	}

	@Override
	public void addOnBackPressedListener(AdManager.OnBackPressedListener listener) {
		main.getAdManager().getAdManagerCallback().addOnBackPressedListener(listener);
	}

	@Override
	public void removeOnBackPressedListener(AdManager.OnBackPressedListener listener) {
		main.getAdManager().getAdManagerCallback().removeOnBackPressedListener(listener);
	}

}
