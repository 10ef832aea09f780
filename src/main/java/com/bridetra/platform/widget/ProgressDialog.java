/*
 * Wraps the platform ProgressDialog so setting a message and showing it take one call.
 */
package com.bridetra.platform.widget;

import android.app.Activity;

public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Activity activity) {
		super(activity);
	}

	public void showMessage(String msg) {
		setMessage(msg);
		show();
	}
}
