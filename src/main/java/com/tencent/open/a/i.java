/*
 * Abstract base that gates each record before handing it to a subclass: b forwards to the abstract
 * a only while enabled is true and d.a.a(level, priority) accepts the priority. Because the fields
 * are volatile, setters called from other threads take effect on later calls.
 */
package com.tencent.open.a;

public abstract class i {
	private volatile boolean enabled = true;
	private h filter = h.a;
	private volatile int level = c.b;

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
		return filter;
	}

	public boolean d() {
		return enabled;
	}

	public void a(boolean enabled) {
		this.enabled = enabled;
	}

	public void a(h filter) {
		this.filter = filter;
	}

	public void a(int level) {
		this.level = level;
	}

	public void b(int priority, Thread thread, long time, String tag,
			String msg, Throwable tr) {
		if ((d()) && (d.a.a(level, priority))) {
			a(priority, thread, time, tag, msg, tr);
		}
	}
}
