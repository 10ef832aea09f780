/*
 * Receives the repeating alarm broadcast and starts MFPushService, which sends one push poll
 * request per start.
 */
package com.evrabex.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MFAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("MFAlarmReceiver onReceive");
		Intent i = new Intent(context, MFPushService.class);
		context.startService(i);
	}
}
