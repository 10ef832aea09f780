package com.baidu.gamesdk;

/**
 * 替身：百度游戏 SDK 的回调接口。
 */
public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
