/*
 * Holds the Baidu SDK app id and key as mutable static strings.
 */
package com.dorvafen.sg3;

/**
 * 百度游戏 SDK 的参数（百度开发者后台分配）
 */
public class SDKConst {

	public static String appId = "5312908";

	public static String appKey = "sg3BaiduAppKey";
}
