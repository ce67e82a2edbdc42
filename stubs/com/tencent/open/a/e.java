// Stand-in for the QQ SDK's logcat tracer (com.tencent.open.a.e): level 1/2/4/8/16 goes out as Log.VERBOSE…ERROR.
package com.tencent.open.a;

import android.util.Log;

public class e extends i {

	public static final e a = new e();

	@Override
	protected void a(int priority, Thread thread, long time, String tag, String msg, Throwable tr) {
		Log.println(Log.VERBOSE + Integer.numberOfTrailingZeros(priority), tag,
				tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr));
	}
}
