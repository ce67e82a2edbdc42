/*
 * Writes every entry of one folder into a new zip file, each under its bare file name.
 */
package com.dalmevo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把一个文件夹压缩成 zip 文件。
 */
public class ZipHelper {

	/** 把 srcFolder 里的文件压成 zipFile；文件夹不存在时（没拍照）zip 为空 */
	public void zip(String zipFile, String srcFolder) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			File[] files = new File(srcFolder).listFiles();
			byte[] buf = new byte[4096];
			// A missing folder makes listFiles null, so the loop doesn't run and an empty but
			// valid zip is still written.
			for (int i = 0; files != null && i < files.length; i++) {
				out.putNextEntry(new ZipEntry(files[i].getName()));
				InputStream in = new FileInputStream(files[i]);
				try {
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				// Each entry must be closed before the next putNextEntry, and the outer close in
				// finally writes the zip directory.
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}
}
