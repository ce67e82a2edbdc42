package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f {
	protected static final b c_2;
	public static f a_32 = null;
	public static final String d_3 = c.a;

	static {
		int configInt = c.s;
		long configLong = c.t;
		File logDir = c();
		c_2 = new b(logDir, configInt, c.m, c.n, c.h, c.o, 10,
				c.k, configLong);
	}

	protected a b = new a(c_2);

	protected static File c() {
		String packageName = Global.getPackageName();
		String path = (!TextUtils.isEmpty(packageName)) ? packageName : "default";
		path = c.i + File.separator + path;
		d.d_2 storage = d.c.b();
		int useExternal;
		if ((storage == null) || (storage.c() <= c.l)) {
			useExternal = 0;
		} else {
			useExternal = 1;
		}
		if (useExternal != 0) {
			File logFile = new File(
					Environment.getExternalStorageDirectory(), path);
			return logFile;
		}
		File logFile = new File(Global.getFilesDir(), path);
		return logFile;
	}

	public static f a() {
		if (a_32 == null) {
			synchronized (f.class) {
				if (a_32 == null) {
					a_32 = new f();
				}
			}
		}
		return a_32;
	}

	protected void d() {
		if (b != null) {
			b.a();
			b.b();
			b = null;
		}
	}

	protected void a(int priority, String tag, String msg, Throwable throwable) {
		e.a.b(priority, Thread.currentThread(), System.currentTimeMillis(), tag,
				msg, throwable);

		if (d.a.a(c.c, priority) && b != null) {
			b.b(priority, Thread.currentThread(),
					System.currentTimeMillis(), tag, msg, throwable);
		}

	}

	public static final void a(String tag, String msg) {
		a().a(1, tag, msg, null);
	}

	public static final void b(String tag, String msg) {
		a().a(2, tag, msg, null);
	}

	public static final void a(String tag, String msg, Throwable throwable) {
		a().a(2, tag, msg, throwable);
	}

	public static final void c(String tag, String msg) {
		a().a(4, tag, msg, null);
	}

	public static final void d(String tag, String msg) {
		a().a(8, tag, msg, null);
	}

	public static final void e(String tag, String msg) {
		a().a(16, tag, msg, null);
	}

	public static final void b(String tag, String msg, Throwable throwable) {
		a().a(16, tag, msg, throwable);
	}

	public static void b() {
		synchronized (f.class) {
			a().d();
			if (a_32 != null) {
				a_32 = null;
			}
			return;
		}
	}

	private f() {
	}
}
