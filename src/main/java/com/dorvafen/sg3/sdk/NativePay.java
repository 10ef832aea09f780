/*
 * Starts a payment for an already prepared PayOrderInfo and reports the outcome to SDKExtension as
 * "Pay" messages under module "Pay". Success sends result true plus the order's ExtInfo. Codes
 * -30, -31 and -32 send result false, and any other code sends nothing.
 */
package com.dorvafen.sg3.sdk;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.dorvafen.sg3.SDKExtension;

public class NativePay {
	
	private String moduleName = "Pay";

	public void uniPay(Activity ati, PayOrderInfo payOrderInfo) {
		BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					PayOrderInfo extraData) {
				switch (resultCode) {
				case 0:
					String xmlStr = SDKExtension.makeXmlString(moduleName,
							"Pay", "result:true","ExtInfo:" + extraData.getExtInfo());
					SDKExtension.response(xmlStr);
					break;
				case -32:
				case -31:
				case -30:
					String xmlStrs = SDKExtension.makeXmlString(moduleName,
							"Pay", "result:false");
					SDKExtension.response(xmlStrs);
					break;
				default:
					break;
				}
			}
		});
	}
}
