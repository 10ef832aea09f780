/*
 * Constructing one opens the system installer on the APK at ApkInstallUtil's fixed path, using the
 * given activity.
 */
package com.bridetra.platform.view.user;

import android.app.Activity;

import com.bridetra.platform.util.ApkInstallUtil;

/**
 * 安装下载好的APK
 */
public class InstallTask {

	public InstallTask(LoginView loginView, Activity activity, int type) {
		ApkInstallUtil.installApk(activity, ApkInstallUtil.getApkPath());
	}
}
