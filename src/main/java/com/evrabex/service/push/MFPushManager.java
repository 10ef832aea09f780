/*
 * Public entry point for push polling. startService stores the account, app and channel settings
 * through MFPushUserData and arms a repeating wakeup alarm. Each alarm reaches MFAlarmReceiver,
 * which starts MFPushService to poll. resetUserData updates the stored settings without touching
 * the alarm, and setActivityClass chooses which activity a notification opens.
 */
package com.evrabex.service.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.List;

public class MFPushManager {

	/**
	 * 5 * 60 = 300 seconds. sendAlarmBroadcast multiplies this by 1000, giving 300000 ms between
	 * polls.
	 */
	public static final int ALARM_INTERVAL = 5 * 60;//发请求推送的时间间隔，单位:秒
	
	public static void startService(Context context, String account, int appid, int channel, String requestUrl) {//启动服务
		MFPushUserData.getInstance().setUserData(context, account, appid, channel, requestUrl);
		sendAlarmBroadcast(context);
	}
	
	public static void resetUserData(Context context, String account, int appid, int channel, String requestUrl) {//重置关键数据
		MFPushUserData.getInstance().setUserData(context, account, appid, channel, requestUrl);
	}
	
	public static void setActivityClass(Class<? extends Activity> activityClass) {//设置游戏主界面的Activity
		MFPushUserData.getInstance().setActivityClass(activityClass);
	}
	
	private static void sendAlarmBroadcast(Context context){
		sendAlarmBroadcast(context, ALARM_INTERVAL);
	}
	
	private static void sendAlarmBroadcast(Context context, int alarmInterval){
		Intent intent = new Intent(context, MFAlarmReceiver.class);
	    // Request code 0 and flags 0 return the same PendingIntent for the same intent. Calling
	    // startService again therefore replaces the existing alarm rather than adding a second
	    // one.
	    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
	    // The first trigger is the current elapsed time, so the first poll fires at once.
	    // ELAPSED_REALTIME_WAKEUP wakes the device and is unaffected by wall-clock changes.
	    long firstTime = SystemClock.elapsedRealtime();
	    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, alarmInterval * 1000, sender);//按间隔重复发送广播
	}

	public static boolean isServiceRunning(Context context,String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return isRunning;
        }
        // Only the first 100 running services are checked, and className must be the fully
        // qualified name to match.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
        if (serviceList == null) {
            return isRunning;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service
                    .getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
