package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：Unity 引擎的 UnityPlayer（引擎本身无法在此运行）。
 * UnitySendMessage 打印一行并记下发给 Unity 的消息，供测试读取。
 */
public class UnityPlayer {

	public static Activity currentActivity;

	/** 收到的消息，每条为 {游戏对象, 方法, 内容} */
	public static final List<String[]> messages = new ArrayList<String[]>();

	/**
	 * Only records and prints; real Unity calls the named object's method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
		messages.add(new String[] { gameObject, method, message });
	}
}
