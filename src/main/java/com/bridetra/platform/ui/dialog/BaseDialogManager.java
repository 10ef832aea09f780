/*
 * Base for dialog managers, giving subclasses a landscape check based on the system Resources
 * configuration.
 */
package com.bridetra.platform.ui.dialog;

import android.content.res.Configuration;
import android.content.res.Resources;

public class BaseDialogManager {

	protected boolean isLandscape() {
		return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
