/*
 * Maps the build vendor and the package name to fixed channel and game key strings by checking
 * whether the input contains a table key. Each lookup call fills its table again through
 * putChannels or putGames, which leaves the table unchanged after the first call. Inputs that
 * match no key, or are null, give "nochannel" or "nogame".
 */
package com.ixtenix.talkingfriends.china;

import android.content.Context;

import com.ixtenix.funnetworks.AppConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KeyHouse {
	
	/**
	 * Public, static and mutable; both maps stay empty until the first lookup fills them.
	 */
	public final static Map<String, String> channels = new HashMap<String, String>();
	public final static Map<String, String> games = new HashMap<String, String>();
	
	private static void putChannels(){
		channels.put("oppo", "CHANNEL_KEY_OPPO");
        channels.put("vivo", "CHANNEL_KEY_VIVO");
        channels.put("baidu", "CHANNEL_KEY_BAIDU");
        channels.put("xiaomi", "CHANNEL_KEY_XIAOMI");
        channels.put("huawei", "CHANNEL_KEY_HUAWEI");
        channels.put("yunos", "CHANNEL_KEY_YUNOS");
        channels.put("tencent", "CHANNEL_KEY_TENCENT");
        channels.put("sdk360", "CHANNEL_KEY_360");
        // "sdk360" and "360" map to the same key, as do "sdk4399" and "4399", so it does not
        // matter which of them matches first in the hash iteration.
        channels.put("360", "CHANNEL_KEY_360");
        channels.put("meizu", "CHANNEL_KEY_MEIZU");
        channels.put("gionee", "CHANNEL_KEY_GIONEE");
        channels.put("sdk4399", "CHANNEL_KEY_4399");
     	channels.put("4399", "CHANNEL_KEY_4399");
     	channels.put("uc", "CHANNEL_KEY_UC");
     	channels.put("letv", "CHANNEL_KEY_LETV");
     	channels.put("lenovo", "CHANNEL_KEY_LENOVO");
     	channels.put("cdn", "CHANNEL_KEY_CDN");
     	channels.put("anzhi", "CHANNEL_KEY_ANZHI");
     	channels.put("cps", "CHANNEL_KEY_CPS");
     	channels.put("coolpad", "CHANNEL_KEY_COOLPAD");
     	channels.put("samsung", "CHANNEL_KEY_SAMSUNG");
     	channels.put("hangzhou", "CHANNEL_KEY_HANGZHOU");
     	channels.put("wandoujia", "CHANNEL_KEY_UC");
	}
	
	private static void putGames(){
		games.put("TalkingTomPool", "GAME_KEY_TOM_POOL");
		games.put("MyTalkingTomFree", "GAME_KEY_MY_TOM");
		games.put("MyTalkingAngela","GAME_KEY_MY_ANGELA");
		games.put("MyTalkingHank","GAME_KEY_MY_HANK");
		
		// Full package names are listed alongside the short names because getGameKey(Context)
		// passes the package name.
		games.put("com.ixtenix.talkingtompool", "GAME_KEY_TOM_POOL");
		games.put("com.ixtenix.mytalkingtom","GAME_KEY_MY_TOM");
		games.put("com.ixtenix.mytalkingangela","GAME_KEY_MY_ANGELA");
		games.put("com.ixtenix.mytalkinghank","GAME_KEY_MY_HANK");
	}
	
	public static String getStoreKey(){
		return getStoreKey(AppConfig.BUILD_VENDOR);
	}
	
	/**
	 * The first key found in hash order that is a substring wins, e.g. "xiaomi_release" contains
	 * "xiaomi" and gives CHANNEL_KEY_XIAOMI.
	 */
	public static String getStoreKey(String shortPackagename){
		KeyHouse.putChannels();
		if(shortPackagename!=null){
			for(String storeName:channels.keySet()){
				if(shortPackagename.contains(storeName))
					return channels.get(storeName);
			}
		}
		
		return "nochannel";
	}
	
	public static String getGameKey(Context context){
		return getGameKey(context.getPackageName());
	}
	
	public static String getGameKey(String shortPackagename){
		KeyHouse.putGames();
		if(shortPackagename!=null){
			// e.g. "com.ixtenix.mytalkingtom2" contains "com.ixtenix.mytalkingtom" and gets
			// GAME_KEY_MY_TOM.
			for(String gameName:games.keySet()){
				if(shortPackagename.contains(gameName))
					return games.get(gameName);
			}
		}
		
		return "nogame";
	}
}
