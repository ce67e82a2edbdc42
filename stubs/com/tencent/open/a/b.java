// Stand-in for the QQ SDK's log-file settings (com.tencent.open.a.b): where and how the file tracer a writes.
package com.tencent.open.a;

import java.io.File;

public class b {

	final File folder;
	final int bufferSize;
	final String name;
	final String ext;
	final String timePattern;
	final String charset;
	final int flushLines;// 每写这么多行落盘一次
	final String backupExt;
	final long maxBytes;

	public b(File folder, int bufferSize, String name, String ext, String timePattern, String charset,
			int flushLines, String backupExt, long maxBytes) {
		this.folder = folder;
		this.bufferSize = bufferSize;
		this.name = name;
		this.ext = ext;
		this.timePattern = timePattern;
		this.charset = charset;
		this.flushLines = flushLines;
		this.backupExt = backupExt;
		this.maxBytes = maxBytes;
	}
}
