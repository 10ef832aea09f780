/*
 * Downloads an update APK on a background thread to a fixed file in the app's external files
 * directory, then optionally opens the system installer. Call setDownloadUrl and setAutoInstall
 * first: startDownload reads the URL when called, but autoInstall only after the download ends.
 * All state is static and shared, and each startDownload replaces the thread that
 * getDownloadThread returns.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bridetra.platform.PlatformSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载并安装新版本的APK
 */
public class ApkInstallUtil {

	private static String downloadUrl;
	private static boolean autoInstall = false;
	/**
	 * Starts as an empty, unstarted Thread, so getDownloadThread is non-null before any download.
	 */
	private static Thread downloadThread = new Thread();

	/**
	 * 下载的APK所在的路径
	 */
	public static String getApkPath() {
		return new File(PlatformSdk.getInstance().getContext().getExternalFilesDir(null), "update.apk").getPath();
	}

	public static void setDownloadUrl(String url) {
		downloadUrl = url;
	}

	public static void setAutoInstall(boolean auto) {
		autoInstall = auto;
	}

	public static Thread getDownloadThread() {
		return downloadThread;
	}

	/**
	 * 在后台线程下载，下载完成且设置了自动安装时安装
	 */
	public static void startDownload() {
		// The URL and path are copied before the thread starts, so a later setDownloadUrl does not
		// change this download.
		final String url = downloadUrl;
		final String path = getApkPath();
		downloadThread = new Thread(new Runnable() {

			@Override
			public void run() {
				if (download(url, path) && autoInstall) {
					installApk(PlatformSdk.getInstance().getContext(), path);
				}
			}
		});
		downloadThread.start();
	}

	/**
	 * 先下载到临时文件，完整后再改名
	 */
	private static boolean download(String url, String path) {
		// Writing to path plus .tmp keeps a partly written file off the APK path. The rename
		// happens only after the whole stream is copied, and its result is the return value.
		File tmp = new File(path + ".tmp");
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return tmp.renameTo(new File(path));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * path处的文件是完整的APK
	 */
	public static boolean isApkReady(String path, Context context, String apkPath) {
		return new File(path).isFile() && context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context passed in may be the application context rather
		// than an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
