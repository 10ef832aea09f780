/*
 * Builds flat XML-like messages and sends them to the Unity object Main Camera's AndroidResponse
 * method.
 */
package com.dorvafen.sg3;

import com.unity3d.player.UnityPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

public class SDKExtension {

	/** 接收消息的 Unity 对象与方法 */
	public static final String GAME_OBJECT = "Main Camera";
	public static final String METHOD = "AndroidResponse";

	/**
	 * @param pairs 每项为 "key:value"，在第一个 ':' 处分开
	 */
	public static String makeXmlString(String module, String function, String... pairs) {
		// LinkedHashMap keeps the pairs in their given order. A repeated key keeps its first
		// position but takes the last value.
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : pairs) {
			// For example, "uid:12:3" gives key uid and value 12:3. A pair with no ':' makes index
			// -1, and substring then throws StringIndexOutOfBoundsException.
			int index = pair.indexOf(':');
			map.put(pair.substring(0, index), pair.substring(index + 1));
		}
		return makeXmlString(module, function, map);
	}

	/**
	 * 消息格式：&lt;message&gt;&lt;module&gt;..&lt;/module&gt;&lt;function&gt;..&lt;/function&gt;&lt;key&gt;value&lt;/key&gt;...&lt;/message&gt;，值原样写入
	 */
	public static String makeXmlString(String module, String function, Map<String, String> map) {
		StringBuilder sb = new StringBuilder("<message>");
		sb.append("<module>").append(module).append("</module>");
		sb.append("<function>").append(function).append("</function>");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append('<').append(entry.getKey()).append('>').append(entry.getValue())
					.append("</").append(entry.getKey()).append('>');
		}
		return sb.append("</message>").toString();
	}

	/**
	 * 把消息发给 Unity
	 */
	public static void response(String xmlStr) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, xmlStr);
	}
}
