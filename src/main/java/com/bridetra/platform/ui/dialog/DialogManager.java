/*
 * Builds and shows the SDK's modal dialogs (progress, tip, confirm, network error, install,
 * download and notice) from one lazily created singleton. Every builder inflates layouts and looks
 * up views, strings, styles and colors by name through ResourceUtil. It resolves them against the
 * activity passed to setActivity, so setActivity must run before any dialog method. Confirm-style
 * dialogs are layered on createTipDialog, and their buttons read the shared confirmCallback and
 * cancelCallback fields at click time, so callers may assign them after the dialog is built.
 * Install and download prompts are layered on createNewDialog instead.
 */
package com.bridetra.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.DKProCallbackListener;
import com.bridetra.platform.PlatformSdk;
import com.bridetra.platform.adapter.NoticeAdapter;
import com.bridetra.platform.bean.NoticeItem;
import com.bridetra.platform.net.NetworkUtil;
import com.bridetra.platform.result.ResultBuilder;
import com.bridetra.platform.util.ApkInstallUtil;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.ToastUtil;
import com.bridetra.platform.view.user.InstallTask;
import com.bridetra.platform.view.user.LoginView;
import com.bridetra.platform.widget.ProgressDialog;

import java.util.List;

public class DialogManager extends BaseDialogManager {

	protected ProgressDialog progressDialog;
	private Activity activity;
	/**
	 * Created with the singleton, so it posts to the looper of the thread that first called
	 * getInstance; showProgress relies on that to build its dialog there.
	 */
	private Handler handler = new Handler();
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed object
	 * to other threads.
	 */
	private static volatile DialogManager instance = null;

	public static DialogManager getInstance() {
		if (instance == null) {
			synchronized (DialogManager.class) {
				if (instance == null) {
					instance = new DialogManager();
				}
			}
		}
		return instance;
	}

	private DialogManager() {

	}

	/**
	 * Dialog construction is posted rather than run inline, so the call returns before the dialog
	 * exists. Each run replaces progressDialog and attaches keyListener and cancelListener as they
	 * are at that moment.
	 */
	public void showProgress(final String msg, final boolean cancelable) {

		if (handler == null) {
			handler = new Handler();
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {

					progressDialog = new ProgressDialog(DialogManager.this.activity);
					progressDialog.setCancelable(cancelable);
					progressDialog.setOnKeyListener(keyListener);
					progressDialog.setOnCancelListener(cancelListener);
					progressDialog.showMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void dismissProgress() {
		// Pending posts are cleared first so a showProgress that has not run yet cannot open a
		// dialog after this dismissal.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Builds but does not show a tip dialog, choosing the portrait or landscape layout; a null tip
	 * falls back to the default title string resource.
	 */
	public Dialog createTipDialog(String tip, String message, double ratio) {

		Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "payment_dialog_style"));
		dialog.setCanceledOnTouchOutside(false);
		if (!isLandscape()) {
			dialog.setContentView(ResourceUtil.getLayoutId(activity, "dk_payment_layout_dialog_portrait"));
		} else if (isLandscape()) {
			dialog.setContentView(ResourceUtil.getLayoutId(activity, "dk_payment_layout_dialog_landscape"));
		}

		TextView tipTitle = (TextView) dialog
		        .findViewById(ResourceUtil.getId(activity, "dk_tv_dialog_tip_title"));
		TextView tipMsg = (TextView) dialog.findViewById(ResourceUtil.getId(activity,
		        "dk_tv_dialog_tip_info"));
		if (tip == null) {
			tipTitle.setText(ResourceUtil.getStringId(activity, "dk_tip"));
		} else {

			tipTitle.setText(tip);
		}

		tipMsg.setText(message);

		if (!isLandscape()) {
			// Only in portrait is the message width a fraction of the screen width: a 1080 px
			// display with ratio 0.8 gives 864 px. Landscape keeps the layout width.
			tipMsg.setWidth((int) (activity.getWindowManager().getDefaultDisplay().getWidth() * ratio));
		}

		return dialog;

	}

	/**
	 * Adds two buttons to a tip dialog at 0.8 screen width and shows it. A null label hides its
	 * button, and a zero background or text color keeps the layout's default.
	 */
	public Dialog createConfirmDialog(String tip, String message, String backStr,
	        String cancelStr, int confirmBg, int cancelBg, int confirmTextColor, int cancelTextColor) {
		final Dialog dialog = createTipDialog(tip, message, 0.8);
		LinearLayout layoutTip = (LinearLayout) dialog.findViewById(ResourceUtil.getId(activity,
		        "dk_layout_dialog_tip_title"));
		Button back = (Button) dialog.findViewById(ResourceUtil.getId(activity, "dk_btn_dialog_back"));
		Button cancel = (Button) dialog.findViewById(ResourceUtil.getId(activity,
		        "dk_btn_dialog_cancel"));

		if (layoutTip.getVisibility() == View.GONE)
			layoutTip.setVisibility(View.VISIBLE);

		if (backStr == null) {
			back.setVisibility(View.GONE);
		} else {
			back.setVisibility(View.VISIBLE);
			back.setText(backStr);
		}

		if (cancelStr == null) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setVisibility(View.VISIBLE);
			cancel.setText(cancelStr);
		}

		if (confirmBg != 0) {
			back.setBackgroundResource(confirmBg);

		}

		if (cancelBg != 0) {

			cancel.setBackgroundResource(cancelBg);
		}

		if (confirmTextColor != 0) {
			back.setTextColor(confirmTextColor);

		}

		if (cancelTextColor != 0) {

			cancel.setTextColor(cancelTextColor);
		}
		// The back button dismisses first, then calls confirmCallback only if one is set at click
		// time.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (confirmCallback != null)
					confirmCallback.onConfirm();

			}
		});

		// Unlike back, this does not dismiss; cancelCallback, read at click time, decides what
		// happens.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelCallback.onCancel();

			}
		});
		dialog.show();

		return dialog;

	}

	public static interface ConfirmCallback {
		void onConfirm();
	}

	public static interface CancelCallback {
		void onCancel();
	}

	/**
	 * Shared by every confirm dialog from this singleton, so the last assignment wins and opening
	 * a second dialog changes what the first one's buttons do.
	 */
	public ConfirmCallback confirmCallback;
	public CancelCallback cancelCallback;

	/**
	 * Attached to each progress dialog built by showProgress; nothing in this class assigns them.
	 */
	protected DialogInterface.OnKeyListener keyListener;
	protected DialogInterface.OnCancelListener cancelListener;

	/**
	 * The back button only dismisses, since confirmCallback is cleared. The second button,
	 * labelled with the check-network text and styled with the retry selector, opens Wi-Fi
	 * settings and leaves the dialog open.
	 */
	public void showNetworkErrorDialog(String tip, String tip2, String back) {

		Dialog dialog = createConfirmDialog(tip, tip2, back, getCheckNetworkText(), 0,
		        getRetryButtonSelector(), 0, getTipTextColor());
		confirmCallback = null;
		cancelCallback = new CancelCallback() {

			@Override
			public void onCancel() {
				try {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					activity.startActivity(intent);
				} catch (Exception e) {
					// Catches, among others, the case where no activity handles the Wi-Fi settings
					// intent.
					e.printStackTrace();
				}

			}
		};
		dialog.show();

	}

	/**
	 * The first button always shows the back text, and backStr labels the second; both simply
	 * dismiss, and the back key cannot cancel the dialog.
	 */
	public Dialog showCancelableConfirmDialog(boolean cancelable, String tip,
	        String message, String backStr) {
		final Dialog dialog = createConfirmDialog(tip, message, getBackText(), backStr, 0,
		        getRetryButtonSelector(), 0, getTipTextColor());
		dialog.setCancelable(false);
		confirmCallback = new ConfirmCallback() {

			@Override
			public void onConfirm() {

				dialog.dismiss();

			}
		};

		cancelCallback = new CancelCallback() {

			@Override
			public void onCancel() {
				dialog.dismiss();

			}
		};

		dialog.show();
		return dialog;

	}

	/**
	 * Works like createTipDialog but uses the alternate style and layouts, sets only the message
	 * and adjusts no width; the dialog is not shown.
	 */
	public Dialog createNewDialog(String message) {

		Dialog dialog = new Dialog(activity,
		        ResourceUtil.getStyleId(activity, "payment_dialog_style_new"));
		dialog.setCanceledOnTouchOutside(false);
		if (!isLandscape())
			dialog.setContentView(ResourceUtil.getLayoutId(activity, "dk_payment_layout_dialog_new_portrait"));
		else if (isLandscape())
			dialog.setContentView(ResourceUtil
					.getLayoutId(activity, "dk_payment_layout_dialog_new_landscape"));

		TextView content = (TextView) dialog.findViewById(ResourceUtil.getId(activity,
		        "dk_tv_dialog_tip_info_new"));

		content.setText(message);

		return dialog;

	}

	/**
	 * The left button only dismisses. The right one hides the login view's loading indicator and
	 * creates an InstallTask for that view before dismissing.
	 */
	public void showInstallDialog(String message, final LoginView loginView) {

		final Dialog dialog = createNewDialog(message);
		String left = activity.getResources().getString(
		        ResourceUtil.getStringId(activity, "dk_dialog_install_left"));
		String right = activity.getResources().getString(
		        ResourceUtil.getStringId(activity, "dk_dialog_method_right"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Button back = (Button) dialog.findViewById(ResourceUtil.getId(activity,
		        "dk_btn_dialog_back_new"));
		Button cancel = (Button) dialog.findViewById(ResourceUtil.getId(activity,
		        "dk_btn_dialog_cancel_new"));

		back.setText(left);
		cancel.setText(right);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginView.loadingView.setVisibility(View.GONE);
				new InstallTask(loginView, activity, 1);
				dialog.dismiss();
			}

		});
		dialog.show();
	}

	/**
	 * Reports result code 1004 through the session-failed callback before closing, so the listener
	 * hears of the failure before the activity finishes.
	 */
	public void exitWithError() {
		DKProCallbackListener.onSessionFailed(ResultBuilder.getInstance().build(
		        1004, null, null, null));
		closeActivity();
	}

	public void closeActivity()

	{
		if (activity != null)
			activity.finish();
		// The close broadcast goes out through the platform context even when no activity is held,
		// so any receiver registered for that action still gets it.
		Intent intent = new Intent();
		intent.setAction("com.bridetra.close");
		PlatformSdk.getInstance().getContext().sendBroadcast(intent);
	}

	/**
	 * Offers to install the package at apkPath, downloading it from downUrl first if needed; every
	 * branch of the right button dismisses the dialog.
	 */
	public void showDownloadDialog(String message, final String downUrl,
	        final String apkPath) {

		final Dialog dialog = createNewDialog(message);
		String left = activity.getResources().getString(
		        ResourceUtil.getStringId(activity, "dk_dialog_install_left"));
		String right = activity.getResources().getString(
		        ResourceUtil.getStringId(activity, "dk_dialog_install_right"));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Button back = (Button) dialog.findViewById(ResourceUtil.getId(activity,
		        "dk_btn_dialog_back_new"));
		Button cancel = (Button) dialog.findViewById(ResourceUtil.getId(activity,
		        "dk_btn_dialog_cancel_new"));

		back.setText(left);
		cancel.setText(right);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A ready package is installed at once. Otherwise, with no network only a toast
				// appears. With a download already running only auto-install is set, instead of
				// starting a second one; else the URL is set and a new download starts with
				// auto-install.
				if (ApkInstallUtil.isApkReady(ApkInstallUtil.getApkPath(), activity, apkPath)) {
					ApkInstallUtil.installApk(activity, ApkInstallUtil.getApkPath());
				} else {
					if (!NetworkUtil.isNetworkAvailable()) {
						ToastUtil.showToast(activity, activity.getResources().getString(
						        ResourceUtil.getStringId(activity, "dk_tip_payment_network_error")));
					} else {

						if (ApkInstallUtil.getDownloadThread().isAlive()) {
							ApkInstallUtil.setAutoInstall(true);

							ToastUtil.showToast(activity, activity.getResources().getString(
							        ResourceUtil.getStringId(activity, "dk_toast_down_text")));

						} else {

							ToastUtil.showToast(activity, activity.getResources().getString(
							        ResourceUtil.getStringId(activity, "dk_toast_down_text")));
							ApkInstallUtil.setDownloadUrl(downUrl);
							ApkInstallUtil.setAutoInstall(true);
							ApkInstallUtil.startDownload();
						}
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Every builder and getter here except showNoticeDialog resolves resources against this
	 * activity, so it must be set before they are called.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * These getters resolve ids and strings by name at call time, so they reflect whichever
	 * activity is currently set.
	 */
	public int getRetryButtonSelector() {

		return ResourceUtil.getDrawableId(activity, "dk_payment_btn_retry_selector");

	}

	public int getTipTextColor() {
		return ResourceUtil.getColor(activity, "dk_color_333333");
	}

	public String getBackText() {

		return activity.getString(ResourceUtil.getStringId(activity, "dk_btn_string_back"));
	}

	public String getCheckNetworkText() {
		return activity.getString(ResourceUtil.getStringId(activity, "dk_btn_string_check_network"));
	}

	/**
	 * Uses its own activity argument, not the stored one, for the dialog and resources, while
	 * isLandscape comes from the base class. An empty or single-item list hides the next-title
	 * label.
	 */
	public void showNoticeDialog(final Activity activity, final List<NoticeItem> items, double widthHeightRatio) {

		final Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "dialog_style_notice"));
		dialog.setCanceledOnTouchOutside(false);

		if (!isLandscape()) {
			dialog.setContentView(ResourceUtil.getLayoutId(activity, "bd_dialog_errornotice_port"));
		} else {
			dialog.setContentView(ResourceUtil.getLayoutId(activity, "bd_dialog_errornotice"));
		}

		final TextView tv_nexttitle = (TextView) dialog.findViewById(ResourceUtil.getId(activity,
		        "bd_tv_nexttitle"));
		ImageView iv_notice_close = (ImageView) dialog.findViewById(ResourceUtil.getId(activity,
		        "bd_iv_notice_close"));
		final ListView mListView = (ListView) dialog.findViewById(ResourceUtil.getId(activity,
		        "bd_lv_notice"));
		mListView.setAdapter(new NoticeAdapter(activity, items));
		if (items.size() > 1) {
			tv_nexttitle.setVisibility(View.VISIBLE);
			tv_nexttitle.setText("下一条：" + items.get(1).getTitle());
		} else {
			tv_nexttitle.setVisibility(View.GONE);
		}
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
			        int visibleItemCount, int totalItemCount) {

				// index is the first item below the visible range. With 5 items, first 0 and 2
				// visible gives 2, and the label shows item 2's title; first 3 and 2 visible gives
				// 5, and the label hides.
				int index = firstVisibleItem + visibleItemCount;
				if (index >= items.size()) {
					tv_nexttitle.setVisibility(View.GONE);
				} else {
					tv_nexttitle.setVisibility(View.VISIBLE);
					if (index <= items.size()) {
						tv_nexttitle.setText("下一条：" + items.get(index).getTitle());
						// The tag stores the first visible position for the label's click handler.
						tv_nexttitle.setTag(firstVisibleItem);
					}

				}

			}
		});
		iv_notice_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_nexttitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls so the list starts one item below the position stored at the last
				// scroll; tag 0 selects item 1.
				mListView.setSelection(((Integer) tv_nexttitle.getTag()) + 1);
			}
		});
		dialog.show();
	}
}
