/*
 * Robolectric tests for the DialogManager singleton, run with the landscape qualifier except the
 * notice test, which switches to portrait. setUp builds a new Activity, points PlatformSdk and
 * DialogManager at it and deletes any APK at the install path. The helpers find views by resource
 * name through ResourceUtil, and assertInstallerStarted checks for a VIEW intent with the
 * package-archive MIME type at that path. Each test drives a dialog by clicking its buttons and
 * reads the result through Robolectric shadows of dialogs, toasts, the main looper and the
 * connectivity manager.
 */
package com.bridetra.platform.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.bean.NoticeItem;
import com.bridetra.platform.util.ApkInstallUtil;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.view.user.LoginView;
import com.bridetra.platform.widget.ProgressDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** 游戏横屏运行：对话框用 _landscape 布局；公告用竖屏 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DialogManagerTest {

	/** aapt 打出的资源包，是一个完整的 APK */
	private static final String APK = "target/sg3.ap_";

	private Activity activity;
	private DialogManager manager;
	/**
	 * Set by the callbacks some tests install. JUnit makes a new test instance for each method, so
	 * they start false every time.
	 */
	private boolean confirmed, cancelled;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlatformSdk.getInstance().setContext(activity);
		manager = DialogManager.getInstance();
		// DialogManager is a singleton, so it has to be rebound to each test's new activity or it
		// would keep the previous test's one.
		manager.setActivity(activity);
		// Removes any package a previous test downloaded; File.delete just returns false when
		// nothing is there.
		new File(ApkInstallUtil.getApkPath()).delete();
	}

	private View view(Dialog dialog, String id) {
		return dialog.findViewById(ResourceUtil.getId(activity, id));
	}

	private String text(Dialog dialog, String id) {
		return ((TextView) view(dialog, id)).getText().toString();
	}

	private void assertInstallerStarted() {
		// getNextStartedActivity removes the intent it returns, so two calls in one test check two
		// separate starts.
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(ApkInstallUtil.getApkPath(), intent.getData().getPath());
	}

	@Test
	public void progressShownAndDismissed() {
		manager.showProgress("正在登录", false);
		// Runs the main-looper work that showProgress queued, so the dialog exists before
		// getLatestDialog reads it.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		assertEquals("正在登录", shadowOf((ProgressDialog) dialog).getMessage());
		manager.dismissProgress();
		assertFalse(dialog.isShowing());

		manager.showProgress("正在登录", false);
		manager.dismissProgress(); // 还没显示就取消
		ShadowLooper.idleMainLooper();
		// Passes only if the early dismiss kept a new dialog from being created, leaving the first
		// progress dialog as the latest.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void confirmDialogs() {
		manager.confirmCallback = new DialogManager.ConfirmCallback() {
			@Override
			public void onConfirm() {
				confirmed = true;
			}
		};
		manager.cancelCallback = new DialogManager.CancelCallback() {
			@Override
			public void onCancel() {
				cancelled = true;
			}
		};
		// A null title falls back to the default title checked next, and a null cancel label hides
		// the cancel button. The confirm label goes on the back button, whose click runs
		// confirmCallback and closes the dialog.
		Dialog dialog = manager.createConfirmDialog(null, "确认退出？", "确定", null, 0, 0, 0, 0);
		assertEquals("提示", text(dialog, "dk_tv_dialog_tip_title"));
		assertEquals("确认退出？", text(dialog, "dk_tv_dialog_tip_info"));
		assertEquals(View.GONE, view(dialog, "dk_btn_dialog_cancel").getVisibility());
		view(dialog, "dk_btn_dialog_back").performClick();
		assertTrue(confirmed);
		assertFalse(dialog.isShowing());

		// The reverse case: a null confirm label hides the back button, and the cancel button runs
		// cancelCallback.
		dialog = manager.createConfirmDialog("标题", "内容", null, "取消", 0, 0, 0, 0);
		assertEquals("标题", text(dialog, "dk_tv_dialog_tip_title"));
		assertEquals(View.GONE, view(dialog, "dk_btn_dialog_back").getVisibility());
		view(dialog, "dk_btn_dialog_cancel").performClick();
		assertTrue(cancelled);

		// In this variant the back button reads 返回, and clicking cancel closes the dialog.
		dialog = manager.showCancelableConfirmDialog(false, null, "支付失败", "重试");
		assertEquals("返回", text(dialog, "dk_btn_dialog_back"));
		view(dialog, "dk_btn_dialog_cancel").performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void networkErrorOpensWifiSettings() {
		// A leftover confirm callback; the final assertion shows the network-error dialog's back
		// button closes it without calling this.
		manager.confirmCallback = new DialogManager.ConfirmCallback() {
			@Override
			public void onConfirm() {
				confirmed = true; // 别的对话框留下的
			}
		};
		manager.showNetworkErrorDialog("网络错误", "无法连接服务器", "返回");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The cancel button gets the fixed label 检查网络 whatever labels are passed in, and its click
		// starts the Wi-Fi settings screen from the activity itself.
		assertEquals("检查网络", text(dialog, "dk_btn_dialog_cancel"));
		view(dialog, "dk_btn_dialog_cancel").performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		view(dialog, "dk_btn_dialog_back").performClick();
		assertFalse(confirmed || dialog.isShowing());
	}

	@Test
	public void installDialog() {
		LoginView loginView = new LoginView(activity);
		manager.showInstallDialog("新版本已下载", loginView);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Back closes the install dialog and leaves the login view's loading indicator visible.
		view(dialog, "dk_btn_dialog_back_new").performClick();
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, loginView.loadingView.getVisibility());

		manager.showInstallDialog("新版本已下载", loginView);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("立即安装", text(dialog, "dk_btn_dialog_cancel_new"));
		view(dialog, "dk_btn_dialog_cancel_new").performClick();
		assertEquals(View.GONE, loginView.loadingView.getVisibility());
		// setUp deleted the APK and nothing wrote one here, so the install intent is sent by path
		// even when no file is present.
		assertInstallerStarted();
	}

	@Test
	public void downloadDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Keeps the real network so it can be restored later, then reports none, so the first
		// download click stops at the network check and shows the toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		Files.write(Paths.get(ApkInstallUtil.getApkPath()), new byte[100]); // 不完整的APK
		manager.showDownloadDialog("发现新版本", "http://127.0.0.1:1/sg3.apk", null);
		view(ShadowDialog.getLatestDialog(), "dk_btn_dialog_cancel_new").performClick();
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());

		// Port 0 makes the server pick a free port. The handler reads the aapt resource package
		// anew on each request and sends it whole as the APK.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sg3.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] apk = Files.readAllBytes(Paths.get(APK));
				exchange.sendResponseHeaders(200, apk.length);
				exchange.getResponseBody().write(apk);
				exchange.close();
			}
		});
		server.start();
		shadowOf(cm).setActiveNetworkInfo(network);
		manager.showDownloadDialog("发现新版本", "http://127.0.0.1:" + server.getAddress().getPort() + "/sg3.apk", null);
		view(ShadowDialog.getLatestDialog(), "dk_btn_dialog_cancel_new").performClick();
		assertEquals("正在下载，完成后自动安装", ShadowToast.getTextOfLatestToast());
		// join returns after 5 s even if the download is still running, so a slow download shows
		// up as a null intent inside assertInstallerStarted, not as a timeout.
		ApkInstallUtil.getDownloadThread().join(5000);
		server.stop(0);
		assertInstallerStarted();

		// With a null URL the click still starts the installer for the file at the APK path.
		manager.showDownloadDialog("发现新版本", null, null);
		view(ShadowDialog.getLatestDialog(), "dk_btn_dialog_cancel_new").performClick();
		assertInstallerStarted();
	}

	@Test
	public void exitWithError() throws Exception {
		// A one-element array lets the anonymous callback store the result from inside, since it
		// can only capture effectively final locals.
		final String[] result = new String[1];
		DKProCallbackListener.setSessionFailedCallback(new DKProCallbackListener.SessionFailedCallback() {
			@Override
			public void onSessionFailed(String r) {
				result[0] = r;
			}
		});
		manager.exitWithError();
		assertEquals(1004, new JSONObject(result[0]).getInt("code"));
		assertTrue(activity.isFinishing());
		// get(0) requires the close broadcast to be the first one the application sent during this
		// test.
		assertEquals("com.bridetra.close", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	/**
	 * The port qualifier replaces the class-level land one for this method only, matching the
	 * portrait notice layout.
	 */
	@Test
	@Config(qualifiers = "port")
	public void noticeDialog() {
		List<NoticeItem> items = new ArrayList<NoticeItem>();
		for (String title : new String[] { "维护公告", "新服开启", "充值返利" }) {
			NoticeItem item = new NoticeItem();
			item.setTitle(title);
			// new String(new char[30]) is 30 NUL characters, and each one becomes 公告内容 plus a
			// newline, giving 30 lines per notice.
			item.setContent(new String(new char[30]).replace("\0", "公告内容\n")); // 一屏只放得下一条
			items.add(item);
		}
		manager.showNoticeDialog(activity, items, 0.8);
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(3, ((ListView) view(dialog, "bd_lv_notice")).getAdapter().getCount());
		// With item 0 at the top, the label names item 1. Each click moves on one item, and once
		// the last item (index 2) is shown the label is hidden.
		assertEquals("下一条：新服开启", text(dialog, "bd_tv_nexttitle"));
		view(dialog, "bd_tv_nexttitle").performClick();
		// The click's change to the list and the label only takes effect after the looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals("下一条：充值返利", text(dialog, "bd_tv_nexttitle"));
		view(dialog, "bd_tv_nexttitle").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, view(dialog, "bd_tv_nexttitle").getVisibility());
		view(dialog, "bd_iv_notice_close").performClick();
		assertFalse(dialog.isShowing());
	}
}
