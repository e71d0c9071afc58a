/*
 * Bridges the shared purchase manager to the Baidu single-player platform and to
 * JinkePurchaseHelper. The constructor starts the platform SDK in pay mode, registers for
 * main-activity resume and pause events, and initializes statistics and the helper. buy stores the
 * item id in lastTransaction_iapId and lets the helper choose a route: it either bills directly or
 * calls back into channelPay, which opens the platform pay center. Results from either route are
 * reported through purchaseStateChange on the UI thread. The callbacks read lastTransaction_iapId
 * when they run, so results are reported against the most recently stored id.
 */
package com.ixtenix.talkingfriends.billing.baidu;

import android.app.Activity;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.talkingfriends.billing.jinke.JinkePurchaseHelper;
import com.ixtenix.talkingfriends.china.ChinaPurchaseManager;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

public class BaiduPurchaseManager extends ChinaPurchaseManager {
    private String applicationIdExtension = "";

    private static final String TAG = BaiduPurchaseManager.class.getName();

    private boolean isLandscape=false;

    // 百度SDK初始化的Callback
    IDKSDKCallBack initCompleteListener = new IDKSDKCallBack() {
        @Override
        public void onResponse(String response) {
            // Parses the reply as JSON. Only function_code 5001 marks billing ready, fires
            // BILLING_BECOMES_AVAILABLE and starts ad init; any other code is only logged. A parse
            // error or missing key is printed and swallowed.
            try {
                JSONObject mJSON = new JSONObject(response);
                int mFunctionCode = mJSON.getInt("function_code");
                if (mFunctionCode == 5001) {
                    isBillingInitialized = true;
                    // Posted with runOnUiThread so listeners receive the event on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            eventBus.fireEvent(CommonEvents.BILLING_BECOMES_AVAILABLE);
                        }
                    });
                    initAds();
                } else {
                    Log.d(TAG, "Baidu SDK return code " + mFunctionCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Maps the pay center's function_status_code to a purchase state for lastTransaction_iapId.
     * 3010 gives PURCHASED, 3011 and 3015 give ERROR, and 3012 gives CANCELED. Each report is
     * posted to the UI thread.
     */
    IDKSDKCallBack RechargeCallback = new IDKSDKCallBack() {
        @Override
        public void onResponse(final String response) {
            Log.d("RechargeCallback", response);

            try {
                JSONObject mJSON = new JSONObject(response);
                int mStatusCode = mJSON.getInt("function_status_code");
                switch (mStatusCode) {

                    // 充值成功（Recharge Callback）
                    case 3010 :
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                purchaseStateChange(PurchaseState.PURCHASED, lastTransaction_iapId);
                            }
                        });
                        break;

                    // 充值失败（Recharge Callback）
                    case 3011 :
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                purchaseStateChange(PurchaseState.ERROR, lastTransaction_iapId);
                            }
                        });
                        break;

                    // 用户取消充值（Recharge Callback）
                    case 3012:
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                purchaseStateChange(PurchaseState.CANCELED, lastTransaction_iapId);
                            }
                        });
                        break;

                    // 用户关闭充值页面（Recharge Close Callback）
                    case 3015:
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                purchaseStateChange(PurchaseState.ERROR, lastTransaction_iapId);
                            }
                        });
                        break;

                    // Any status code not listed above is reported as a cancellation, not an
                    // error.
                    default:
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                purchaseStateChange(PurchaseState.CANCELED, lastTransaction_iapId);
                            }
                        });
                        break;
                }
            } catch (Exception e) {
                // A malformed reply or a missing status key ends here with no purchaseStateChange
                // call for this transaction.
                e.printStackTrace();
            }

        }
    };

    /**
     * Extra parameters come from settingsList, and priceList is keyed by iapId. Each entry holds
     * fields such as id, price, name and migu_id, which this class and the helper read later.
     */
    public BaiduPurchaseManager(Activity activity, EventBus eventBus,
            Map<String, Map<String, String>> priceList, Map<String, String> settingsList) {
        super(activity, eventBus, priceList, settingsList);
        Log.d(TAG, "BaiduPurchaseManager constructor");

        // Removes a fixed package prefix together with the word characters after it. A package
        // name without that prefix is left unchanged.
        this.applicationIdExtension = activity.getPackageName().replaceAll("com\\.outfit7\\.(\\w*|$)", "");

        // Landscape is used only when is_landscape is exactly the string true. If the key is
        // absent or has another value, the orientation stays portrait.
        if (settingsList.containsKey("is_landscape")&&settingsList.get("is_landscape").equals("true"))
        	isLandscape=true;
        // Starts the platform SDK in pay mode with the chosen orientation. Its reply goes to
        // initCompleteListener, which also triggers initAds.
        DKPlatform.getInstance().init(activity,isLandscape,DKPlatformSettings.SdkMode.SDK_PAY,null,null,null, initCompleteListener);

        // Registering for both lifecycle events routes them into onEvent, which keeps the platform
        // statistics in step with the activity.
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME, this);
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE, this);

        // Billing is marked available here without waiting for the SDK reply.
        isBillingInitialized = true;

        ANALYTICS_BILLING_PARAM_KEY = "baidu";

        initStatistSdk();

        // The helper keeps the activity and price list in static fields, which its buy and quit
        // methods read. It must be initialized before any purchase.
        JinkePurchaseHelper.initSDK(activity, priceList);
    }

    /**
     * Runs only after a successful init reply. Whatever the ad init callback returns, it is only
     * logged.
     */
    private void initAds() {
        DKPlatform.getInstance().bdgameInit(activity, new IDKSDKCallBack() {
                @Override
                public void onResponse(String response) {
                    Log.d("GameMainActivity", "bggameInit success");
                }
        });

    }

    @Override
    public void onEvent(int event, Object payload) {
        // The superclass handles the event first. Platform statistics are then resumed or paused
        // to match the main activity.
        super.onEvent(event, payload);
        if (event == CommonEvents.MAIN_ACTIVITY_ON_RESUME)
            DKPlatform.getInstance().resumeBaiduMobileStatistic(activity);
        else if (event == CommonEvents.MAIN_ACTIVITY_ON_PAUSE)
            DKPlatform.getInstance().pauseBaiduMobileStatistic(activity);
    }

    @Override
    public boolean buy(String iapId) {
    	// Delegates with no extra data.
    	return buy(iapId, null);
    }

    @Override
    public boolean buy(String iapId, String data) {
        // The superclass result is ignored. This method always returns true, and the real outcome
        // arrives later through purchaseStateChange.
        super.buy(iapId, data);

        // Set before the helper call because the success, failure and channelPay paths all read
        // this field rather than the argument.
        lastTransaction_iapId = iapId;

        // The first two runnables report the helper's own billing result. The third falls back to
        // the platform pay center.
        JinkePurchaseHelper.buy(lastTransaction_iapId, new Runnable() {
            @Override
            public void run() {
                purchaseStateChange(PurchaseState.PURCHASED, lastTransaction_iapId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                purchaseStateChange(PurchaseState.ERROR, lastTransaction_iapId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                channelPay();
            }
        });
        return true;
    }

    private void channelPay() {
        // Builds the item from the price-list entry's id, price and name fields. An iapId with no
        // entry throws a NullPointerException here.
        GamePropsInfo gamePropsInfo = new GamePropsInfo(priceList.get(lastTransaction_iapId).get("id"), priceList.get(lastTransaction_iapId).get("price"), priceList.get(lastTransaction_iapId).get("name"), "");
        gamePropsInfo.setThirdPay("qpfangshua");
        // The pay center's result comes back through RechargeCallback.
        DKPlatform.getInstance().invokePayCenterActivity(activity, gamePropsInfo, null, null, null, null, null, RechargeCallback);
    }


    private void quitGameDirectly() {
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean quitWithCustomAd() {
    	
    	// Shows the platform exit flow on the UI thread. Whatever it answers, the helper then
    	// shows its own exit dialog, and only confirming that dialog ends the app. Returns true
    	// immediately, before either dialog is resolved.
    	activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DKPlatform.getInstance().bdgameExit(activity, new IDKSDKCallBack() {
					
					@Override
					public void onResponse(String result) {
						JinkePurchaseHelper.quitWithJinke();
					}
				});	
			}
		});
        return true;
    }
}
