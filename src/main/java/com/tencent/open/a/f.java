/*
 * Lazily created process-wide logger instance. The static a, b, c, d and e methods taking a tag
 * and a message map to priorities 1, 2, 4, 8 and 16, and all route to the instance method a. That
 * method always passes the record to e.a.b, and also passes it to the instance's own b while b is
 * non-null and d.a.a(c.c, priority) allows it. Static b() shuts the instance down, and the next
 * call then builds a new one.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f {
	/**
	 * Built once at class load, so the directory chosen by c() stays fixed for the life of the
	 * process.
	 */
	protected static final b fileConfig;
	public static f instance = null;
	public static final String TAG = c.a;

	static {
		fileConfig = new b(c(), c.s, c.m, c.n, c.h, c.o, 10,
				c.k, c.t);
	}

	protected a b = new a(fileConfig);

	protected static File c() {
		String packageName = Global.getPackageName();
		// An empty or null package name falls back to the folder "default". External storage is
		// chosen only when d.c.b() returns a result whose c() exceeds c.l.
		String path = (!TextUtils.isEmpty(packageName)) ? packageName : "default";
		path = c.i + File.separator + path;
		d.StorageSpace storage = d.c.b();
		if ((storage != null) && (storage.c() > c.l)) {
			return new File(
					Environment.getExternalStorageDirectory(), path);
		}
		return new File(Global.getFilesDir(), path);
	}

	public static f a() {
		if (instance == null) {
			synchronized (f.class) {
				if (instance == null) {
					instance = new f();
				}
			}
		}
		return instance;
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
			if (instance != null) {
				instance = null;
			}
			return;
		}
	}

	private f() {
	}
}
