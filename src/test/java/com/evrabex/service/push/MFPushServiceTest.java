/*
 * Robolectric tests for MFPushManager, the alarm-driven MFPushService and its MFAlarmReceiver,
 * with the PushServer under stubs on a local port as the push backend. setUp creates a new server
 * and a shadow of the notification manager, and tearDown stops the server. pollAndWait fires the
 * scheduled alarm, lets the main looper deliver it to the receiver and checks that the receiver
 * asked to start MFPushService. It then builds and starts that service by hand and polls for a
 * notification, because the notification does not appear at once.
 */
package com.evrabex.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evrabex.push.server.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MFPushServiceTest {

	private Application app;
	private PushServer server;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new PushServer();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 闹钟的广播经 MFAlarmReceiver 启动 MFPushService，等它发出通知（至多 5 秒） */
	private void pollAndWait() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// peek leaves the alarm scheduled, so a later pollAndWait in the same test fires it again.
		alarms.peekNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
		// Robolectric only records a service start request, so the service is created and started
		// by hand on the next line.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MFPushService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MFPushService.class, started).create().startCommand(0, 1);
		// At most 50 × 100 ms = 5 s. The loop ends at the first notification and never fails on
		// its own: with none it waits the full 5 s and later assertions decide.
		for (int i = 0; i < 50 && notifications.size() == 0; i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void startKeepsDataAndSchedulesAlarm() {
		MFPushManager.startService(app, "zhangfei", 1001, 7, server.getUrl());
		MFPushManager.resetUserData(app, "guanyu", 1002, 8, server.getUrl());
		SharedPreferences info = app.getSharedPreferences("MFPushUserInfo", Context.MODE_PRIVATE);
		// resetUserData overwrote all four stored values with the second call's arguments.
		assertEquals("guanyu", info.getString("account", null));
		assertEquals(1002, info.getInt("appid", 0));
		assertEquals(8, info.getInt("channel", 0));
		assertEquals(server.getUrl(), info.getString("requestUrl", null));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Only one alarm is scheduled across the start and the reset.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// The alarm repeats every 300 000 ms, that is 5 minutes, on elapsed realtime and wakes the
		// device.
		assertEquals(300 * 1000, alarm.getIntervalMs());
		assertEquals(MFAlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pollShowsQueuedMessage() throws Exception {
		// Queued before the start so the first poll finds it.
		server.queue("zhangfei", "新活动开启", "三国", "快来领奖");
		// The notification's tap intent opens this class, checked at the end.
		MFPushManager.setActivityClass(Activity.class);
		MFPushManager.startService(app, "zhangfei", 1001, 7, server.getUrl());
		pollAndWait();
		// PushServer parses the form body as text, so numbers arrive as strings.
		assertEquals("1001", server.lastRequest.get("appid"));
		assertEquals("7", server.lastRequest.get("channel"));
		assertEquals("zhangfei", server.lastRequest.get("account"));
		assertEquals(MFPushUserData.getInstance().getMac(app), server.lastRequest.get("mac"));
		Notification notification = notifications.getNotification(1);
		// The queued message, title and info become the ticker, content title and content text.
		assertEquals("新活动开启", notification.tickerText.toString());
		assertEquals("三国", shadowOf(notification).getContentTitle().toString());
		assertEquals("快来领奖", shadowOf(notification).getContentText().toString());
		assertEquals(Activity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noMessageOrNoServerShowsNone() throws Exception {
		// Nothing is queued for this account, so the server answers status 0 and no notification
		// appears; the request still reaches the server.
		MFPushManager.startService(app, "machao", 1001, 7, server.getUrl());
		pollAndWait();
		assertEquals("machao", server.lastRequest.get("account"));
		// The second poll cannot connect, and again no notification appears. With none posted each
		// pollAndWait waits its full 5 s, about 10 s for this test.
		server.stop();
		pollAndWait();
		assertEquals(0, notifications.size());
	}

	@Test
	public void isServiceRunning() {
		String name = MFPushService.class.getName();
		assertFalse(MFPushManager.isServiceRunning(app, name));
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, MFPushService.class);
		// The shadow reports no running services until this list is set; the match is made on the
		// service's class name.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
		assertTrue(MFPushManager.isServiceRunning(app, name));
	}
}
