package com.tencent.open.a;

public abstract class i {
	private volatile boolean b = true;
	private h c_2 = h.a;
	private volatile int a_32 = c.b;

	public i() {
		this(c.b, true, h.a);
	}

	public i(int level, boolean enabled, h filter) {
		a(level);
		a(enabled);
		a(filter);
	}

	protected abstract void a(int priority, Thread thread,
			long time, String tag, String msg,
			Throwable tr);

	public h e() {
		return c_2;
	}

	public boolean d() {
		return b;
	}

	public void a(boolean enabled) {
		b = enabled;
	}

	public void a(h filter) {
		this.c_2 = filter;
	}

	public void a(int level) {
		this.a_32 = level;
	}

	public void b(int priority, Thread thread, long time, String tag,
			String msg, Throwable tr) {
		if ((d()) && (d.a.a(a_32, priority))) {
			a(priority, thread, time, tag, msg, tr);
		}
	}
}
