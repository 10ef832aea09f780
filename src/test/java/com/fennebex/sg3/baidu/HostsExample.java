/*
 * A runnable example rather than a test with assertions: one method plays the hosts around the
 * project (Unity scripts, the Android system and the platform SDK) and prints what comes back. It
 * calls the bridge classes in order: init, sign-in and login, pay, then push start. Next it fires
 * the connectivity broadcast and the push alarm, starts MFPushService by hand and waits for its
 * notification. Finally it shows a two-item notice dialog and prints the label naming the next
 * notice. UnityPlayer and PushServer print their traffic, so the console follows each step.
 */
package com.fennebex.sg3.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.PayOrderInfo;
import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.bean.NoticeItem;
import com.bridetra.platform.ui.dialog.DialogManager;
import com.bridetra.platform.util.ResourceUtil;
import com.dorvafen.sg3.sdk.NativeComm;
import com.dorvafen.sg3.sdk.NativeLogin;
import com.dorvafen.sg3.sdk.NativePay;
import com.evrabex.push.server.PushServer;
import com.evrabex.service.push.MFPushManager;
import com.evrabex.service.push.MFPushService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 例子：只扮演宿主（游戏的 Unity 脚本、Android 系统、平台 SDK）调用本工程，打印得到的结果。
 * 运行：mvn -q test -Dtest=HostsExample（名字不合 surefire 的默认模式，不在测试集中）
 */
@RunWith(RobolectricTestRunner.class)
public class HostsExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Unity 脚本
		UnityPlayer.currentActivity = activity;
		// Init runs before login and pay; UnityBridgeTest shows login reports false after a
		// refused init.
		new NativeComm().initSDK(activity);
		BDGameSDK.signIn("10086", "token-abc");
		new NativeLogin().accountLogin(activity);
		PayOrderInfo order = new PayOrderInfo();
		order.setExtInfo("order-1");
		new NativePay().uniPay(activity, order);
		PushServer server = new PushServer();
		// Queued under the same account passed to startService below, so the first poll finds it.
		server.queue("10086", "新服开启", "三国", "新服今晚八点开启");
		MFPushManager.setActivityClass(Activity.class);
		MFPushManager.startService(activity, "10086", 1001, 7, server.getUrl());

		// Android 系统：网络变化、闹钟的广播、启动服务
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The single idle below delivers both this alarm broadcast and the connectivity broadcast
		// sent just before.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
		// Robolectric only records the start request from the receiver, so the service is created
		// and started here.
		Robolectric.buildService(MFPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Waits at most 50 × 100 ms = 5 s for the service to post its notification.
		for (int i = 0; i < 50 && notifications.size() == 0; i++) {
			Thread.sleep(100);
		}
		server.stop();
		// If nothing was posted in time, get(0) throws IndexOutOfBoundsException here.
		Notification notification = notifications.getAllNotifications().get(0);
		System.out.println("通知: " + notification.tickerText + " | " + shadowOf(notification).getContentTitle()
				+ " | " + shadowOf(notification).getContentText());

		// 平台 SDK：两条公告
		PlatformSdk.getInstance().setContext(activity);
		// The dialog needs both the SDK context and the manager's activity set first, as in
		// DialogManagerTest's setUp.
		DialogManager.getInstance().setActivity(activity);
		List<NoticeItem> items = new ArrayList<NoticeItem>();
		for (String title : new String[] { "维护公告", "新服开启" }) {
			NoticeItem item = new NoticeItem();
			item.setTitle(title);
			// Each notice is its own title repeated on 30 lines, so one notice fills the screen.
			item.setContent(new String(new char[30]).replace("\0", title + "\n"));
			items.add(item);
		}
		DialogManager.getInstance().showNoticeDialog(activity, items, 0.8);
		ShadowLooper.idleMainLooper();
		TextView next = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "bd_tv_nexttitle"));
		// With the first notice at the top, the label names the second one.
		System.out.println("公告: " + next.getText());
	}
}
