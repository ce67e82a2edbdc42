package com.dalmevo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把一个文件夹压缩成 zip 文件。
 */
public class ZipHelper {

	/** 把 srcFolder 里的文件（含子文件夹，路径相对 srcFolder）压成 zipFile */
	public void zip(String zipFile, String srcFolder) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			add(out, new File(srcFolder), "");
		} finally {
			out.close();
		}
	}

	private void add(ZipOutputStream out, File dir, String prefix) throws Exception {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new FileNotFoundException(dir.getPath());
		}
		byte[] buf = new byte[4096];
		for (File f : files) {
			if (f.isDirectory()) {
				add(out, f, prefix + f.getName() + "/");
				continue;
			}
			out.putNextEntry(new ZipEntry(prefix + f.getName()));
			InputStream in = new FileInputStream(f);
			try {
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.closeEntry();
		}
	}
}
