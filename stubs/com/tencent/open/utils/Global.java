// Stand-in for the QQ SDK's global context holder (com.tencent.open.utils.Global): a caller hands it the app's
// Context with setContext; while unset there is no package name and the files folder is java.io.tmpdir.
package com.tencent.open.utils;

import android.content.Context;

import java.io.File;

public class Global {

	private static Context context;

	public static void setContext(Context c) {
		context = c;
	}

	public static String getPackageName() {
		return context == null ? null : context.getPackageName();
	}

	public static File getFilesDir() {
		return context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
	}
}
