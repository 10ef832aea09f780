/*
 * Drives account login through BDGameSDK and forwards each outcome to SDKExtension as XML messages
 * under module "Login". The account-switch and session-expiry listeners are registered, and the
 * floating window shown, only after accountLogin succeeds. Those listeners later report
 * "accountLogout" and close the floating window on the current Unity activity. Login, listener
 * setup and the floating window's lifetime are therefore tied together through these callbacks.
 */
package com.dorvafen.sg3.sdk;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.dorvafen.sg3.SDKExtension;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class NativeLogin {

	private String moduleName = "Login";

	/**
	 * 登陆账号
	 */
	public void accountLogin(final Activity ati) {
		BDGameSDK.login(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				switch (resultCode) {
				// Code -20 is reported as "exitLogin" with result false. Every other failure is
				// reported as "accountLogin" with result false.
				case -20:
					String xmlStrExit = SDKExtension.makeXmlString(moduleName, "exitLogin", "result:false");
					SDKExtension.response(xmlStrExit);
					break;
				case 0:
					Map<String,String> map = new HashMap<String,String>();
					map.put("result", "true");
					map.put("sid", BDGameSDK.getLoginUid());
					map.put("sdkVersion",  "3.0");
					// The token is wrapped in a JSON object whose quotes are written as &quot;
					// entities, so once the XML is decoded the value reads {"token":"<token>"}.
					map.put("expansion", "{&quot;token&quot;:&quot;" + BDGameSDK.getLoginAccessToken() + "&quot;}");
					String xmlStr = SDKExtension.makeXmlString(moduleName, "accountLogin", map);

					SDKExtension.response(xmlStr);
					setSuspendWindowChangeAccountListener(); // 特别注意，这里的悬浮窗要在登录成功后才显示，
					setSessionInvalidListener();
					showFloatView(ati);
					break;
				default:
					String xmlStr2 = SDKExtension.makeXmlString(moduleName, "accountLogin", "result:false");
					SDKExtension.response(xmlStr2);
					break;

				}

			}

		});
	}

	/**
	 * 切换账号
	 */
	private void setSuspendWindowChangeAccountListener() {
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
			// -21：用户账号登出或者token无效
			// -20： 取消账号登出
			// 0：切换账号成功
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				String xmlStr;
				switch (resultCode) {
				// A cancelled logout reports false and leaves the floating window open.
				case -20:

					xmlStr = SDKExtension.makeXmlString(moduleName,
							"accountLogout", "result:false");
					break;
				case 0:
				case -21:
					xmlStr = SDKExtension.makeXmlString(moduleName,
							"accountLogout", "result:true");
					hideFloatView(UnityPlayer.currentActivity);
					break;
				// Unlisted codes still report a logout with result true, but unlike 0 and -21 they
				// leave the floating window open.
				default:
					xmlStr = SDKExtension.makeXmlString(moduleName,
							"accountLogout", "result:true");
					break;
				}
				// Every branch assigns xmlStr, so each callback sends exactly one message.
				SDKExtension.response(xmlStr);
			}
		});
	}

	/**
	 * @Title: setSessionInvalidListener()
	 * @Description: session过期的时候，会回调到这里
	 */
	private void setSessionInvalidListener() {
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Only code 0 is acted on. Other codes are ignored and send no message.
				switch (resultCode) {
				case 0:
					String xmlStr = SDKExtension.makeXmlString(
							moduleName,"accountLogout", "result:true");
					SDKExtension.response(xmlStr);
					hideFloatView(UnityPlayer.currentActivity);
					break;
				default:
					break;
				}
			}

		});
	}
    
	private void showFloatView(Activity ati) {
		BDGameSDK.showFloatView(ati);
	}

	private void hideFloatView(Activity ati) {
		BDGameSDK.closeFloatView(ati);
	}

}
