/*
 * On every received broadcast, sends the current network type as a string to the Unity object
 * "Main Camera" through its AndroidReceive method.
 */
package com.dorvafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context , Intent intent) {
		UnityPlayer.UnitySendMessage("Main Camera", "AndroidReceive",String.valueOf(NetWorkUtil.getNetWorkType(context)));
	}
}
