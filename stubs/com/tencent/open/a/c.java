// Stand-in for the QQ SDK's log settings (com.tencent.open.a.c) that f and i read.
// 日志级别是位标志：1 详细、2 调试、4 信息、8 警告、16 错误。
package com.tencent.open.a;

import java.io.File;

public class c {

	public static final String a = "OpenSdk";// logcat 标签
	public static final int b = 31;// 各输出默认放行的级别：全部
	public static final int c = 28;// 写进日志文件的级别：信息、警告、错误
	public static final String i = "tencent" + File.separator + "openlogs";// 日志目录（存储根下、包名之上）
	public static final long l = 8L * 1024 * 1024;// 外部存储可用空间多于此才用它
	public static final int s = 8192;// 文件写缓冲（字符）
	public static final String m = "OpenSdk";// 日志文件名
	public static final String n = ".log";// 日志文件后缀
	public static final String h = "yyyy-MM-dd HH:mm:ss.SSS";// 行首时间格式
	public static final String o = "UTF-8";// 文件字符集
	public static final String k = ".bak";// 文件过大时旧文件改用的后缀
	public static final long t = 1024 * 1024;// 文件超过此字节数就改名为备份，另起新文件
}
