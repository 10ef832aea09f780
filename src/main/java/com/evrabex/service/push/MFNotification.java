/*
 * Posts a status-bar notification that opens the game's main activity when tapped.
 * showNotification fills in the legacy Notification fields and attaches a PendingIntent.
 * getMainActivity chooses the target: first the class set through MFPushUserData, then the
 * package's launcher activity, and finally the context's own class.
 */
package com.evrabex.service.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class MFNotification {

	/**
	 * id is the notification key. A second call with the same id replaces the earlier notification
	 * instead of adding another.
	 */
	public static void showNotification(Context context, String message, String title, String info, int icon, int id) {
		
		Notification notification = new Notification();
		notification.icon = icon;
		
		notification.tickerText = message;
		
		/*影响Notification的属性
		 * defaults, 最常用的取值=Notification.DEFAULT_ALL，即设置所有默认属性
		 */
		notification.defaults = Notification.DEFAULT_LIGHTS;
		
		/*影响Notification的属性
		 * 点击后自动取消
		 */
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		
		Intent notificationIntent = new Intent(context, getMainActivity(context));
		// NEW_TASK allows the activity to start from a non-activity context such as the service.
		// SINGLE_TOP reuses the activity if it is already on top instead of stacking a copy.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
		// PendingIntent, which each call updates in place.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		notification.setLatestEventInfo(context, title, info, pendingIntent);
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);
	}
	
	/**
	 * 获取游戏主界面的Activity，保证该Activity必须在Manifest文件中配置了<category android:name="android.intent.category.LAUNCHER" />
	 */
	private static Class<?> getMainActivity(Context context) {
		Class<?> activityClass = MFPushUserData.getInstance().getActivityClass();
		if (activityClass == null) {
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setPackage(context.getApplicationInfo().packageName);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = intent.resolveActivity(context.getPackageManager());
				String className = null;
				// If no launcher activity resolves within the package, try the package launch
				// intent, then the first activity returned by the query.
				if (cn == null) {
					Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationInfo().packageName);
					className = launchIntent.getComponent().getClassName();
					if (className == null) {
						List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
						if (!infos.isEmpty()) {
							className = infos.get(0).activityInfo.name;
						}
					}
				} else {
					className = cn.getClassName();
				}
				// Any failure here, including a null class name or a class that cannot be found,
				// lands in the catch and falls back to context.getClass().
				activityClass = Class.forName(className);
			} catch (Exception ex) {
				ex.printStackTrace();
				activityClass = context.getClass();
			}
		}
		
		return activityClass;
	}
	
}
