/*
 * Turns a resource name into its ID in the running app's own package: each public method fixes the
 * resource type string and hands off to getIdentifier, which asks Resources for that name in
 * context.getPackageName(). A name with no match gives 0, and getColor passes that 0 on to
 * Resources.getColor, which then throws Resources.NotFoundException instead of returning a color.
 */
package com.bridetra.platform.util;

import android.content.Context;

/**
 * 按名字取本应用包中的资源
 */
public class ResourceUtil {

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	/**
	 * 颜色的值
	 */
	public static int getColor(Context context, String name) {
		return context.getResources().getColor(getIdentifier(context, name, "color"));
	}

	private static int getIdentifier(Context context, String name, String type) {
		// Only the app's own package is searched, so resources from other packages, such as the
		// framework's, are not found this way.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
