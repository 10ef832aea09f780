/*
 * Initializes the game SDK in landscape, release mode and reports the result back through
 * SDKExtension as an "initSDK" message under module "Common". The SDK answers asynchronously in
 * the IResponse callback.
 */
package com.dorvafen.sg3.sdk;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.dorvafen.sg3.SDKConst;
import com.dorvafen.sg3.SDKExtension;

public class NativeComm {
	
	private String moduleName = "Common";

	/**
	 * Sdk初始化
	 * 
	 * @param ati
	 *            ati
	 */
	public void initSDK(final Activity ati) {
		BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
		mBDGameSDKSetting.setAppID(Integer.valueOf(SDKConst.appId));
		mBDGameSDKSetting.setAppKey(SDKConst.appKey);
		mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		// 横屏
		mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
		BDGameSDK.init(ati, mBDGameSDKSetting, new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				// Only result code 0 counts as success and sends "result:true". Any other code,
				// whatever its value, sends "result:false".
				switch (resultCode) {
				case 0:
					String xmlStr = SDKExtension.makeXmlString(moduleName, "initSDK", "result:true");
					SDKExtension.response(xmlStr);
					break;
				default:
					String xmlStrs = SDKExtension.makeXmlString(moduleName, "initSDK", "result:false");
					SDKExtension.response(xmlStrs);
					break;
				}
			}
		});
	}
}
