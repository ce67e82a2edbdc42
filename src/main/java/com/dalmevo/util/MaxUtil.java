/*
 * Static helpers for date text, random ids, folder file counts and deletion, and mobile number
 * checks.
 */
package com.dalmevo.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 日期、编号、文件等通用工具方法。
 */
public class MaxUtil {

	/** 今天的日期，yyyy-MM-dd */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 32 位不带横线的 UUID */
	public static String getUUID32() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 文件夹里的文件个数（不含子文件夹）；文件夹不存在时为 0 */
	public static int getFileCount(String folder) {
		File[] files = new File(folder).listFiles();
		int count = 0;
		// listFiles returns null when the folder is missing or is not a directory, so both cases
		// count 0.
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					count++;
				}
			}
		}
		return count;
	}

	/** 是否 11 位手机号（1 开头，第二位 3-9） */
	public static boolean isMobile(String mobile) {
		// The pattern must match the whole string: eleven digits, a leading 1, then 3 to 9. For
		// example, 12345678901 fails on its second digit. A null argument throws.
		return mobile.matches("1[3-9]\\d{9}");
	}

	/** 删除文件夹里的全部内容；deleteSelf 为 true 时连文件夹本身一起删 */
	public static void deleteFolders(String folder, boolean deleteSelf) {
		File dir = new File(folder);
		// Only the folder's direct children are deleted, and results are not checked.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}

	/** 删除一个文件 */
	public static void deleteFile(String path) {
		new File(path).delete();
	}
}
