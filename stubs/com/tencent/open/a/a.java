// Stand-in for the QQ SDK's file tracer (com.tencent.open.a.a): appends each line to <folder>/<name><ext>;
// a() flushes, b() flushes and closes.
package com.tencent.open.a;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class a extends i {

	private final b cfg;
	private final SimpleDateFormat time;
	private Writer out;
	private int lines;

	public a(b cfg) {
		this.cfg = cfg;
		time = new SimpleDateFormat(cfg.timePattern, Locale.US);
	}

	@Override
	protected synchronized void a(int priority, Thread thread, long when, String tag, String msg, Throwable tr) {
		try {
			File file = new File(cfg.folder, cfg.name + cfg.ext);
			if (file.length() > cfg.maxBytes) {// 文件过大：旧文件改名为备份，另起一个
				b();
				File backup = new File(cfg.folder, cfg.name + cfg.backupExt);
				backup.delete();
				file.renameTo(backup);
			}
			if (out == null) {
				cfg.folder.mkdirs();
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), cfg.charset),
						cfg.bufferSize);
			}
			out.write(time.format(new Date(when)) + " " + "VDIWE".charAt(Integer.numberOfTrailingZeros(priority))
					+ "/" + tag + "(" + thread.getName() + "): " + msg + "\n");
			if (tr != null) {
				out.write(Log.getStackTraceString(tr));
			}
			if (++lines >= cfg.flushLines) {
				a();
			}
		} catch (IOException e) {
			Log.w(c.a, "log file", e);
		}
	}

	/** 落盘 */
	public synchronized void a() {
		lines = 0;
		try {
			if (out != null) {
				out.flush();
			}
		} catch (IOException e) {
			Log.w(c.a, "log file", e);
		}
	}

	/** 落盘并关闭文件 */
	public synchronized void b() {
		try {
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			Log.w(c.a, "log file", e);
		}
		out = null;
	}
}
