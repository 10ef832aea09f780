/*
 * A lazily created singleton that packs a result code, message, data and extra into one JSON
 * string.
 */
package com.bridetra.platform.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultBuilder {

	private static ResultBuilder instance = null;

	public static ResultBuilder getInstance() {
		if (instance == null) {
			instance = new ResultBuilder();
		}
		return instance;
	}

	/**
	 * json格式的结果: {"code":1004,"message":..,"data":..,"extra":..}，为null的项不写
	 */
	public String build(int code, String message, String data, String extra) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			// org.json's put with a null value removes the key. For example, build(1004, "ok",
			// null, null) gives {"code":1004,"message":"ok"}.
			json.put("message", message);
			json.put("data", data);
			json.put("extra", extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
