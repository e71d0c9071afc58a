/*
 * Chooses, for each purchase, between direct billing through GameInterface and a caller-supplied
 * channel payment, and also shows GameInterface's exit dialog. initSDK must run first: it stores
 * the activity and price list in static fields that buy, jinkePay and the quit methods read. buy
 * inspects the item's price-list entry, a config value from Initialization and the SIM subscriber
 * id. It then either starts jinkePay or runs the channel handler synchronously. jinkePay results
 * come back as the caller's runnables, posted to the UI thread.
 */
package com.ixtenix.talkingfriends.billing.jinke;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.Statistics.Initialization;
import com.ixtenix.funnetworks.FunNetworks;

import java.util.List;
import java.util.Map;

public class JinkePurchaseHelper {
	
	 private static final String TAG = JinkePurchaseHelper.class.getName();
	
	 private static Activity activity;
	 private static Map<String, Map<String, String>> priceList;
	 
	 public static void initSDK(Activity activity, Map<String, Map<String, String>> priceList) {
		 JinkePurchaseHelper.activity = activity;
		 JinkePurchaseHelper.priceList = priceList;
		 // Passes the FunNetworks UDID to GameInterface.initializeApp.
		 GameInterface.initializeApp(activity, FunNetworks.getUDID(), null);
	 }
	 
	 public static boolean buy(String iapId, Runnable jinkePaySuccessHandler,
			 Runnable jinkePayFailedHandler, Runnable channelPayHandler) {
		 
		 // The price must parse as a whole number. A missing entry or a non-integer price throws
		 // before any route is chosen.
		 int priceYuan = Integer.parseInt(priceList.get(iapId).get("price"));
		 String pointNum;
         // Items without a migu_id get an empty point code, which forces the channel route below.
         if (priceList.get(iapId).containsKey("migu_id")) {
        	 pointNum = priceList.get(iapId).get("migu_id");
         } else {
             pointNum = "";
         }
		 
		 TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		 // getSubscriberId can return null, which sends the purchase to the final else branch and
		 // the channel handler.
		 String imsi = telManager.getSubscriberId();
		 int sdkType = Initialization.getConfig(activity);
		 
		 // Checks run in this order: no point code, then sdkType 1, then a subscriber id outside
		 // the three listed prefixes, then a price above 30, then a null subscriber id. Each of
		 // these sends the purchase to the channel handler. Only the remaining case uses jinkePay.
		 // For example, price 30 with prefix 46002 bills directly, while price 31 does not.
		 if (TextUtils.isEmpty(pointNum)) {
			 Log.e("LogUtils", "puu: 1");
			 channelPayHandler.run();
		 } else if (sdkType == 1) {
			 Log.e("LogUtils", "puu: 2");
			 channelPayHandler.run();
		 } else if (imsi != null) {
			 if (!(imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))) {
				 Log.e("LogUtils", "puu: 4");
				 channelPayHandler.run();
			 } else if (priceYuan > 30) {
				 Log.e("LogUtils", "puu: 3");
				 channelPayHandler.run();
			 } else {
				 Log.e("LogUtils", "puu: 11");
				 jinkePay(iapId, jinkePaySuccessHandler, jinkePayFailedHandler);
			 }
		 } else {
			 Log.e("LogUtils", "puu: 5");
			 channelPayHandler.run();
		 }
		 // Always true. By this point the chosen handler has already run, or jinkePay has started
		 // billing.
		 return true;
	 }
	 
	 /**
	  * Bills the item's migu_id through GameInterface.doBilling. Result code 1 runs the success
	  * handler; 2 and every other code run the failure handler, each posted to the UI thread.
	  */
	 private static void jinkePay(String iapId,final Runnable jinkePaySuccessHandler, final Runnable jinkePayFailedHandler) {
		        String pointNum = priceList.get(iapId).get("migu_id");
		        Log.e(TAG, "buy: pointNum = " + pointNum);
		        GameInterface.IPayCallback billingCallback = new GameInterface.IPayCallback() {
		            @Override
		            public void onResult(int resultCode, String billingIndex, Object obj) {
		                Log.e(TAG, "onResult: resultCode = " + resultCode);
		                switch (resultCode) {
		                    case 1: {
		                        activity.runOnUiThread(jinkePaySuccessHandler);
		                    }
		                    break;
		                    case 2: {
		                         activity.runOnUiThread(jinkePayFailedHandler);
		                    }
		                    break;
		                    default: {
		                        activity.runOnUiThread(jinkePayFailedHandler);
		                    }
		                    break;
		                }
		            }
		        };

		        GameInterface.doBilling(activity, 2, pointNum, null, billingCallback);

	 }
	 
	 public static void quitWithJinke() {
		 
		 // Posts quitWithMigu to the UI thread rather than calling it directly.
		 activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					quitWithMigu();
				}
			});
	 }
	 
	 private static void quitWithMigu() {
			// Confirming the exit finishes the activity and kills the process. Cancelling does
			// nothing, so the app keeps running.
			GameInterface.exit(activity, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void onCancelExit() {
			}
		});
	}
	 
	 /**
	  * Returns an Intent aimed at the first running service whose class name matches className.
	  * Returns null when the service list is empty or no service matches. At most 30 running
	  * services are examined.
	  */
	 public static Intent isServiceRunning(Context mContext,String className) { 
		    Intent intent=null;  
		    ActivityManager activityManager = (ActivityManager)  
		      mContext.getSystemService(Context.ACTIVITY_SERVICE);  
		    List<ActivityManager.RunningServiceInfo> serviceList  
		      = activityManager.getRunningServices(30);  
		    
		    if (!(serviceList.size()>0)) {  
		      return null;  
		    }  
		    for (int i=0; i<serviceList.size(); i++) {  
		      if (serviceList.get(i).service.getClassName().equals(className) == true) {  
		       intent=new Intent();
		       intent.setComponent(serviceList.get(i).service);
		      break;  
		      }  
		    }  
		    return intent;  
		   }  
}
