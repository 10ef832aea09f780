/*
 * A FrameLayout that holds a single ProgressBar, exposed as the public loadingView field so
 * callers can show or hide it.
 */
package com.bridetra.platform.view.user;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoginView extends FrameLayout {

	public View loadingView;

	public LoginView(Context context) {
		super(context);
		loadingView = new ProgressBar(context);
		addView(loadingView);
	}
}
