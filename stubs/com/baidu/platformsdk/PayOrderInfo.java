package com.baidu.platformsdk;

/**
 * 替身：百度支付 SDK 的订单信息，只有游戏用到的扩展信息。
 */
public class PayOrderInfo {

	private String extInfo;

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
}
