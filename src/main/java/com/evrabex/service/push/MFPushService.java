/*
 * Background service that polls the push server once per start and turns the reply into a
 * notification. onCreate reloads the stored settings from preferences, because a fresh process
 * starts with an empty singleton. onStart reads those settings plus the MAC address and calls
 * pushRequest, with this service as the listener. requestFinish parses the JSON reply and posts a
 * notification only when status is "1".
 */
package com.evrabex.service.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

public class MFPushService extends Service implements MFHttpRequestListener {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		MFPushUserData.getInstance().loadUserData(this);
		System.out.println("MFPushService onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {	//老版本，不推荐使用，参考onStartCommand
		super.onStart(intent, startId);
		String account = MFPushUserData.getInstance().getAccount();
		int appid = MFPushUserData.getInstance().getAppid();
		int channel = MFPushUserData.getInstance().getChannel();
		String requestUrl = MFPushUserData.getInstance().getRequestUrl();
		String mac = MFPushUserData.getInstance().getMac(this);
		// The request runs on a worker thread, so requestFinish and requestError are called off
		// the main thread.
		MFHttpConnect.pushRequest(account, appid, channel, requestUrl, mac, this);
	}
	
	@Override
	public void onRebind(Intent intent) {
		
		super.onRebind(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void requestFinish(String result) {	//json格式的消息: {"status":"1","id":"1","message":"message","title":"title","info":"info"}
		try{
			System.out.println("respons:  " + result);
			JSONObject result_json = new JSONObject(result);
			
			String status = result_json.getString("status");
			
			if (!status.equals("1")) //status为"1"时才需要推送
				return;
			
			String message = result_json.getString("message");
			String title = result_json.getString("title");
			String info = result_json.getString("info");
			String idStr = result_json.getString("id");
			
			// A non-numeric id falls back to 0; for example, "abc" gives id 0. All such messages
			// therefore replace one another's notification.
			int id = 0;
			try {
				id = Integer.parseInt(idStr);
			} catch (NumberFormatException e) {
				id = 0;
			}
			
			MFNotification.showNotification(this, message, title, info, getApplicationInfo().icon, id);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestError(String message) {
		System.out.println("requestError");
	}

}
