/*
 * Process-wide singleton that holds the push account, app id, channel, endpoint, device MAC
 * address and target activity. setUserData fills the fields and writes all of them except the MAC
 * and the activity to the "MFPushUserInfo" preferences. loadUserData reads them back, so a service
 * started in a fresh process still has the values. The MAC address is computed in setUserData or
 * lazily in getMac, and the activity class lives only in memory.
 */
package com.evrabex.service.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class MFPushUserData {
	
	private static MFPushUserData instance = null;
	
	private String account;
	
	private int appid;
	
	private int channel;
	
	private String requestUrl;
	
	private String mac;
	
	private Class<? extends Activity> activityClass;
	
	public static MFPushUserData getInstance() {
		if (instance == null) {
			instance = new MFPushUserData();
		}
		return instance;
	}
	
	protected void setUserData(Context context, String account, int appid, int channel, String requestUrl) {
		this.account = account;
		this.appid = appid;
		this.channel = channel;
		this.requestUrl = requestUrl;
		this.mac = getMacAddress(context);
		
		SharedPreferences userInfo = context.getSharedPreferences("MFPushUserInfo", Context.MODE_PRIVATE); 
		// Each value is committed in its own edit, and commit writes synchronously.
		userInfo.edit().putString("account", account).commit();
		userInfo.edit().putInt("appid", appid).commit();
		userInfo.edit().putInt("channel", channel).commit();
		userInfo.edit().putString("requestUrl", requestUrl).commit();
	}
	
	protected void loadUserData(Context context) {
		System.out.println("loadUserData");
		if (context != null) {
			SharedPreferences userInfo = context.getSharedPreferences("MFPushUserInfo", Context.MODE_PRIVATE); 
			// Missing keys default to "" for text and 0 for numbers, so a load before any
			// setUserData makes the request send appid 0.
			this.account = userInfo.getString("account", "");
			this.appid = userInfo.getInt("appid", 0);
			this.channel = userInfo.getInt("channel", 0);
			this.requestUrl = userInfo.getString("requestUrl", "");
		}
	}
	
	protected String getAccount() {
		return this.account;
	}
	
	protected int getAppid() {
		return this.appid;
	}
	
	protected int getChannel() {
		return this.channel;
	}
	
	protected String getRequestUrl() {
		return this.requestUrl;
	}
	
	public String getMac(Context context) {
		// The address is recomputed only when it is null or empty. The literal text "null" from
		// getMacAddress counts as a value and is kept.
		if (this.mac == null || this.mac.length() == 0) {
			this.mac = getMacAddress(context);
		}
		return this.mac;
	}
	
	protected Class<? extends Activity> getActivityClass() {
		return this.activityClass;
	}
	
	protected void setActivityClass(Class<? extends Activity> activityClass) {
		this.activityClass = activityClass;
	}
	
	private MFPushUserData() {
		
	}
	
	private String getMacAddress(Context context){
        String macAddress = "";
        WifiManager mWifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
        WifiInfo info = (null == mWifiMgr ? null : mWifiMgr.getConnectionInfo()); 
        if (null != info) { 
            if (!TextUtils.isEmpty(info.getMacAddress())) {
            	macAddress = info.getMacAddress();
            } else {
            	// When Wi-Fi reports no address, or there is no connection info, the text "null"
            	// is returned instead of an empty string.
            	macAddress = "null";
            }
        } else { 
        	macAddress = "null";
        }
        return macAddress;
	}
}
