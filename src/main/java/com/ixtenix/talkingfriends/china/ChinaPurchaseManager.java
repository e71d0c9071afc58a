/*
 * Base purchase manager for the Chinese store builds: it looks up prices and names in priceList,
 * caches bought item ids from the purchase database, and turns purchase results into statistics,
 * tracking and backend reports. A purchase starts in buy, which sets the shared orderId and price
 * and sends a request event. Store results enter through purchaseStateChange, which records a
 * purchase in the database and fires BILLING_PURCHASE_STATE_CHANGE. This object listens for that
 * event, so onEvent then reports the result using the orderId and price of the most recent buy.
 * Activity lifecycle events are forwarded to the tracking SDK only when TRACK_ENABLE is "true".
 */
package com.ixtenix.talkingfriends.china;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Pair;

import com.Statistics.OrderState;
import com.jkjoy.Initialization;
import com.ixtenix.funnetworks.Analytics;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.repackaged.com.google.gson.JsonObject;
import com.ixtenix.talkingfriends.billing.PurchaseDatabase;
import com.ixtenix.talkingfriends.billing.PurchaseManager;
import com.ixtenix.talkingfriends.billing.PurchaseStateChangeData;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class ChinaPurchaseManager implements PurchaseManager, EventListener {
	
	private static final String TAG = ChinaPurchaseManager.class.getName();
	/**
	 * Static and not final, so a change made through any instance applies to all instances;
	 * getPrice appends it to every price string.
	 */
	protected static String CURRENCY = "元";
	/**
	 * Used as the store name in getStoreName, in analytics events, in generated order ids and in
	 * the statistics SDK init.
	 */
	protected static String ANALYTICS_BILLING_PARAM_KEY = "china_unnamed";

	protected final Activity activity;
    protected final EventBus eventBus;
    /**
     * Loaded once in the constructor and grown by purchaseStateChange; getBoughtIapIds returns
     * this same set, not a copy.
     */
    protected final Set<String> boughtIapIds;
    /**
     * Keyed by iap id; each inner map is read for its "price" and "name" entries.
     */
    protected Map<String, Map<String, String>> priceList;
    protected Map<String, String> settingsList;
    /**
     * Sent to the backend only when it is not empty.
     */
    private String accountId = "";

    private String gameKey;
    private String channelKey;
    
    protected String gameName = "holy_shit!";
    protected boolean isBillingInitialized = false;
    
    /**
     * Statistics default to on and tracking to off; only the exact strings "true" or "false" in
     * settingsList change them.
     */
    private boolean doStatistcs = true;
    private boolean doTrack = false;
    
    /**
     * Set only by buy when statistics are enabled, so it stays null until then; later result
     * reports reuse the last value.
     */
    protected String orderId;
    protected String lastTransaction_iapId = "";
    /**
     * Stays -1.0 until buy parses a price; a failed parse leaves the previous value in place.
     */
    private Double price = -1.0;

    public ChinaPurchaseManager(Activity activity, EventBus eventBus, Map<String, Map<String, String>> priceList, Map<String, String> settingsList) {

    	Log.d(TAG, "China Common PurchaseManager constructor");
    	
        this.activity = activity;
        this.eventBus = eventBus;
        this.settingsList = settingsList;
        this.priceList = priceList;
        
        // The game key comes from the package name and the channel key from the build vendor; both
        // are passed to the statistics SDK.
        gameKey = KeyHouse.getGameKey(activity);
        channelKey = KeyHouse.getStoreKey();
        
        // Read out billing database to cache bought Iap IDs.
        boughtIapIds = readPurchasedItems();
       
        // Register listeners
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_BACK_PRESSED, this);
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_RESUME, this);
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_PAUSE, this);
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_DESTROY, this);
        eventBus.addListener(CommonEvents.BILLING_PURCHASE_STATE_CHANGE, this);
        eventBus.addListener(CommonEvents.BILLING_BECOMES_AVAILABLE, this);
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_START, this);
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_STOP, this);
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_RESTART, this);
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_NEW_INTENT, this);
        eventBus.addListener(CommonEvents.MAIN_ACTIVITY_ON_ACTIVITY_RESULT_AFTER_RESUME, this);

        // A label set directly in the manifest is used as is; otherwise it is resolved through the
        // PackageManager.
        if(activity.getApplicationInfo().nonLocalizedLabel != null)
        	gameName = activity.getApplicationInfo().nonLocalizedLabel.toString();
        else
        	gameName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        
        // The comparison is case-sensitive, so "False", any other value or a missing key keeps the
        // default.
        if(settingsList.containsKey("STATISTIC_ENABLE") && settingsList.get("STATISTIC_ENABLE").equals("false"))
        	doStatistcs = false;
        else if(settingsList.containsKey("STATISTIC_ENABLE") && settingsList.get("STATISTIC_ENABLE").equals("true"))
        	doStatistcs = true;
        
        if(settingsList.containsKey("TRACK_ENABLE") && settingsList.get("TRACK_ENABLE").equals("false"))
        	doTrack = false;
        else if(settingsList.containsKey("TRACK_ENABLE") && settingsList.get("TRACK_ENABLE").equals("true"))
        	doTrack = true;
		
        // The tracking SDK is only initialized here, so the later lifecycle and payment calls to
        // it run only when this block ran.
        if(doTrack == true){
            Initialization.init(activity);
            Initialization.onActivityCreate(activity);
        }
    }

    protected void initStatistSdk(){
    	// Does nothing unless statistics are enabled.
    	if(doStatistcs) {
    		Log.i(TAG,"Init Static SDK in this store: " + ANALYTICS_BILLING_PARAM_KEY + " game: " + gameName);		
        	com.Statistics.Initialization.init(activity, gameName, ANALYTICS_BILLING_PARAM_KEY, gameKey, channelKey);
    	} else {
    		Log.i(TAG,"Do not Init Static SDK in this store since it is not publish build: " + ANALYTICS_BILLING_PARAM_KEY + " game: " + gameName);
    	}
	}
	
    @Override
    public void onEvent(int eventId, Object eventData) {
    	switch (eventId) {
    	
    	case CommonEvents.BILLING_PURCHASE_STATE_CHANGE:
            final PurchaseStateChangeData data = (PurchaseStateChangeData)eventData;
            String itemId = data.getItemId();
            Log.i(TAG, "Event BILLING_PURCHASE_STATE_CHANGE handle, iap item ID is: " + itemId);
            // Any purchase state other than the three handled here is ignored.
            switch(data.getPurchaseState()) {
            case PURCHASED:
            	// Restored purchases are not reported again
            	if(!data.getJustRestore()){
	                Analytics.logEvent("InAppPurchaseCompleted", new Object[]{ANALYTICS_BILLING_PARAM_KEY, itemId});
	            	// Report to Jinke Statistic sys
	                if(doStatistcs) {
		                	// The order id and price come from the last buy call, not from the
		                	// event data.
		                	com.Statistics.Initialization.sendRechargeEvent(activity, itemId, orderId, price, OrderState.ORDER_STATUS_SUCCESS);
		                
		                	reportToO7Backend(data, PurchaseState.PURCHASED);
	                }
	                if(doTrack){
	                	Initialization.paySuccess(orderId, price);
	                }
            	}
                break;
                
            case CANCELED:
            	// Unlike PURCHASED, a cancel is logged without checking getJustRestore.
            	Analytics.logEvent("InAppPurchaseCanceled", new Object[]{ANALYTICS_BILLING_PARAM_KEY, itemId});

            	// Report to Jinke Statistic sys
            	if(doStatistcs) {
        			com.Statistics.Initialization.sendRechargeEvent(activity, itemId, orderId, price, OrderState.ORDER_STATUS_CANCEL);
        			reportToO7Backend(data, PurchaseState.CANCELED);
            	}
	                
	            if(doTrack){
	            	Initialization.payFail(orderId, price);
	            }
                break;
            case ERROR:
            	// Report to Jinke Statistic sys
            	if(doStatistcs) {
            		com.Statistics.Initialization.sendRechargeEvent(activity, itemId, orderId, price, OrderState.ORDER_STATUS_FAIL);
            		reportToO7Backend(data, PurchaseState.ERROR);
            	}
	            
            	if(doTrack){
            		Initialization.payFail(orderId, price);
            	}
                break;
            }
            break;

        case CommonEvents.BILLING_BECOMES_AVAILABLE:
        	// The "iape" flag is set once and never cleared here.
        	final SharedPreferences settings = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        	// The commit happens only on the first BILLING_BECOMES_AVAILABLE; later events find
        	// the flag already true.
        	if (!settings.getBoolean("iape", false)) {
            	final SharedPreferences.Editor edit = settings.edit();
            	edit.putBoolean("iape", true);
                edit.commit();

           }
            break;

        // These registered events need no work but must be listed so the default does not throw.
        case CommonEvents.MAIN_ACTIVITY_ON_NEW_INTENT:
        case CommonEvents.MAIN_ACTIVITY_ON_ACTIVITY_RESULT_AFTER_RESUME:
        case CommonEvents.MAIN_ACTIVITY_ON_START:
            break;

        case CommonEvents.MAIN_ACTIVITY_ON_RESUME:
            if(doTrack){
            	Initialization.onActivityResume();	
            }
			break;
        case CommonEvents.MAIN_ACTIVITY_ON_PAUSE:
            if(doTrack){
            	Initialization.onActivityPause();
            }
			break;
        case CommonEvents.MAIN_ACTIVITY_ON_RESTART:
        	if(doTrack){
        		Initialization.onActivityRestart();			
        	}        	
			break;
        case CommonEvents.MAIN_ACTIVITY_ON_STOP:
        	if(doTrack){
        		Initialization.onActivityStop();        			
        	}			
			break;
        case CommonEvents.MAIN_ACTIVITY_ON_DESTROY:
            if(doTrack){
            	Initialization.onActivityDestroy();				
            }
			break;
			
		case CommonEvents.MAIN_ACTIVITY_ON_BACK_PRESSED:
			// The boolean result is ignored here.
			quitWithCustomAd();
			break;
        default:

        	throw new IllegalStateException("Unknown eventId="+eventId);
    	}
    }

    @Override
    public boolean isBillingAvailable() {
        return true;
    }

    @Override
    public List<PurchaseStateChangeData> readAllOrders() {
        Log.d(TAG, "readAllOrders");
        // Locks on the PurchaseDatabase class, as readPurchasedItems and purchaseStateChange do,
        // so database access in this class does not overlap.
        synchronized (PurchaseDatabase.class) {
        	PurchaseDatabase purchaseDatabase = new PurchaseDatabase(activity);
            try {
            	Cursor cursor = purchaseDatabase.queryAllHistoryItems();
            	List<PurchaseStateChangeData> resultList = new LinkedList<PurchaseStateChangeData>();
                // A null cursor gives an empty list rather than null.
                if (cursor == null) {
                    return resultList;
                }
                try {
                    final int orderIdCol = cursor.getColumnIndexOrThrow("_id");
                    final int productIdCol = cursor.getColumnIndexOrThrow("productId");
                    final int productStateCol = cursor.getColumnIndexOrThrow("state");
                	final int productTimeCol = cursor.getColumnIndexOrThrow("purchaseTime");
                	final int productPayloadCol = cursor.getColumnIndexOrThrow("developerPayload");
                	while (cursor.moveToNext()) {
                        String orderId = cursor.getString(orderIdCol);
                        String productId = cursor.getString(productIdCol);
                        // The stored integer state is mapped back to a PurchaseState.
                        PurchaseState purchaseState = PurchaseState.valueOf(cursor.getInt(productStateCol));                        
                        long purchaseTime = cursor.getLong(productTimeCol);                        
                        String productPayloadItem = cursor.getString(productPayloadCol);
                        
                        PurchaseStateChangeData order = new PurchaseStateChangeData(orderId, purchaseState,
                                productId, productPayloadCol, purchaseTime, productPayloadItem, false);
                        resultList.add(order);
                    }
                } finally {
                    // The cursor is closed before the database, in the inner finally.
                    cursor.close();
                }
            	
                return resultList;
                
            } finally {
            	purchaseDatabase.close();
            }
        }
    }

    @Override
    public Set<String> getBoughtIapIds() {
        return boughtIapIds;
    }

    @Override
    public void checkBillingSupported(List<String> requestedSubscriptionIds) {
    	
        // When billing is not initialized nothing is fired; the requested ids are not used either
        // way.
        if (isBillingInitialized) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    eventBus.fireEvent(CommonEvents.BILLING_BECOMES_AVAILABLE);
                }
            });
        }
    }

    @Override
    public String getPrice(String iapId) {    	
    	// An iap id missing from priceList throws a NullPointerException that is caught here, so
    	// the method returns null; e.g. a price of "6" returns "6" followed by CURRENCY.
    	try{
    		Log.d(TAG, "getPrice " + iapId + " -> " + priceList.get(iapId).get("price"));
    		return priceList.get(iapId).get("price") + CURRENCY;    		
    	}catch(NullPointerException e){
    		Log.d(TAG, "getPrice " + iapId + " null");
    		return null;
    	}
    }

    /**
     * 设置用户的账户系统的ID
     */
    protected void setAccountId(String id) {
        accountId = id;
	}
    
    /**
     * Same lookup and null handling as getPrice, but with the "name" entry and no suffix.
     */
    public String getName(String iapId) {
    	try{
    		Log.d(TAG, "getName " + iapId + " -> " + priceList.get(iapId).get("name"));
    		return priceList.get(iapId).get("name");
    	}catch(NullPointerException e){
    		Log.d(TAG, "getName " + iapId + " null");
    		return null;
    	}
    }

    @Override
    public Pair<Float, String> getPricePair(String iapId) {
        Log.d(TAG, "getPricePair " + iapId);
        // Always returns null after logging.
        return null;
    }

    @Override
    public void updatePrices(List<String> iapIds) {
    }

    @Override
    public String getStoreName() {
        Log.d(TAG, "getStoreName " + ANALYTICS_BILLING_PARAM_KEY);
        return ANALYTICS_BILLING_PARAM_KEY;
    }


    @Override
    public void consumeDebug() {
        // Passes null, which consume only logs.
        consume(null);
    }

    @Override
    public void consume(String iapId) {
        Log.d(TAG, "consume " + iapId);
    }

    @Override
    public boolean buy(String iapId, String developerPayloadData) {

    	Log.e("billing_debug", "ChinaPurchaseManager buy method iap id: " + iapId);
    	
    	lastTransaction_iapId = iapId;
    	
        if(doStatistcs) {
        	try {
		                
	            // Takes the first 7 characters of a random UUID string, e.g. "3f2a9c1", to keep
	            // each order id unique.
	            String uuid =  UUID.randomUUID().toString().substring(0, 7);
				String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName; 
				// Joins game name, store key, version name, device id and the random part with
				// underscores.
				orderId = gameName + "_" + ANALYTICS_BILLING_PARAM_KEY + "_" + versionName + "_" + FunNetworks.getUDID() + "_" + uuid;
				
				// An unknown id or a non-numeric price throws here after orderId is already set;
				// the catch then skips the request event.
				price = Double.valueOf(priceList.get(iapId).get("price"));
				
		        com.Statistics.Initialization.sendRechargeEvent(activity, lastTransaction_iapId, orderId, price, OrderState.ORDER_STATUS_REQUEST);
		        
			} catch (Exception e) {
				Log.e(TAG, "Jinke Statistic purchase request send, Exception:" + e);
			}
			// Runs even if the block above threw, so it can send a stale or null orderId and
			// price.
			if(doTrack){
				Initialization.payRequest(orderId, price);
			}
        }
        return true;
    }
    
    @Override
    public boolean quitWithCustomAd() {
        // override in a subclass to enable a custom ad when quitting
        return false;
    }
    
    /**
     * Builds a synthetic order id from the item and the current time, e.g. "coins" at 12345 gives
     * "coins_12345". Only PURCHASED touches the database; other states fire the event with
     * quantity 0.
     */
    protected void purchaseStateChange(PurchaseState state, String iapId) {
    	Log.e("billing_debug", "ChinaPurchaseManager purchaseStateChange iap id: " + iapId);
        Log.d(TAG, "purchaseStateChange " + state.toString() + " sku " + iapId);
        final long logTime = System.currentTimeMillis();
        final String logOrderId = iapId + "_" + logTime;
        final String logDeveloperPayload = null;
        int quantity = 0;
        
        if (state == PurchaseState.PURCHASED) {
            // A non-consumable item that is already owned is ignored.
            if(PurchaseManager.Util.isConsumable(iapId) || !getBoughtIapIds().contains(iapId)){
            	 synchronized (PurchaseDatabase.class) {
                 	PurchaseDatabase purchaseDatabase = new PurchaseDatabase(activity);                 	 
                 	quantity = purchaseDatabase.updatePurchase(logOrderId, iapId, state, logTime, logDeveloperPayload);
                 	// Added after the database write so the cached set follows the stored
                 	// purchases.
                 	boughtIapIds.add(iapId);
                 	purchaseDatabase.close();        	                        
                 }            	
            }else{
            	return;
            }           
        }

        final PurchaseStateChangeData data = new PurchaseStateChangeData(logOrderId, state, iapId, quantity, logTime, logDeveloperPayload,
                false);
        // This object is registered for this event, so its own onEvent handles the report.
        eventBus.fireEvent(CommonEvents.BILLING_PURCHASE_STATE_CHANGE, data);
    }

    /**
     * Called once from the constructor; collects the "_id" column of every row that
     * queryAllPurchasedItems returns.
     */
    private Set<String> readPurchasedItems() {
    	Log.d(TAG, "readPurchasedItems()");
        synchronized (PurchaseDatabase.class) {
        	PurchaseDatabase purchaseDatabase = new PurchaseDatabase(activity);
            try {
            	Cursor cursor = purchaseDatabase.queryAllPurchasedItems();
                Set<String> purchasedItems = new HashSet<String>();
                // A null cursor yields an empty set.
                if (cursor == null) {
                    return purchasedItems;
                }
                try {
            		final int productIdCol = cursor.getColumnIndexOrThrow("_id");
            		
            		while (cursor.moveToNext()) {

                    	String prodId = cursor.getString(productIdCol);
                    	purchasedItems.add(prodId);
                        
                    }
                } finally {
                    cursor.close();
                }
                
                return purchasedItems;
            } finally {
            	purchaseDatabase.close();
            }
        }
    }
    
    
    /**
     * Fires the receipt event with the item id and receipt JSON on the UI thread, then reports to
     * the backend on a new thread so the network call does not block the caller.
     */
    private void reportToO7Backend(final PurchaseStateChangeData data, final PurchaseState purchaseState) {
    	final String itemid = data.getItemId();
    	
    	final JsonObject receiptData = new JsonObject();
       	receiptData.addProperty("orderId", data.getOrderId());
     	receiptData.addProperty("packageName", activity.getPackageName());
       	receiptData.addProperty("productId", itemid);
       	// The token is included only when present.
       	if(data.getPurchaseToken() != null){
       		receiptData.addProperty("token", data.getPurchaseToken());
       	}
       	
       	//这里需要切换到UI线程去执行
       	activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				eventBus.fireEvent(CommonEvents.BILLING_RECEIPT_DATA, new Pair<String, String>(itemid, receiptData.toString()));
			}
		});
		
       	// A new thread is started for each report so the network call runs off the caller's
       	// thread.
       	new Thread() {

			@Override
			public void run() {

				//add for o7 statistic；

				HashMap<String, String> values = new HashMap<String, String>();
				values.put("itemId", itemid);
				values.put("userId", FunNetworks.getUDID());
				values.put("purchaseToken", data.getPurchaseToken());
				values.put("price", priceList.get(itemid).get("price"));
				values.put("currency", "CNY"); //默认为人民币
				// accountId is read from this background thread as it is at that moment.
				if(!accountId.isEmpty())
					values.put("accountId", accountId);
				
				// Only a code of 200 counts as success; any other code is logged as a warning and
				// not retried.
				int res = O7ChinaStatisticUtil.statisticReport(activity, eventBus, values, purchaseState);
				if(res == 200) {
					Log.d(TAG, "O7 data track successful ");
				}else{
					Log.w(TAG, "O7 purchase data track fail, code:" + res);
				}  
			}
       	}.start();   
    }
}
