/*
 * Holds the app's private SharedPreferences and a lazily loaded, in-memory copy of the code table
 * CSV bundled in assets. CodeTableManager and DBUtils filter that copy.
 */
package com.dalmevo.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmevo.util.Constants;

/**
 * 本地数据：应用的 SharedPreferences，和随应用发布的码表（assets/code_table.csv）。
 */
public class DBManager {

	private static List<String[]> codeTable;

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(Constants.spName, Context.MODE_PRIVATE);
	}

	/** 码表的全部行，按文件顺序：{表名, 代码, 名称, 上级代码}；首次使用时从 assets 读入 */
	static synchronized List<String[]> getCodeTable(Context context) {
		// The method is synchronized, so two first callers can't both load the file. codeTable is
		// assigned only after a full read. A failed read throws and leaves it null, so the next
		// call tries again.
		if (codeTable == null) {
			List<String[]> rows = new ArrayList<String[]>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getAssets().open("code_table.csv"), "UTF-8"))) {
				in.readLine(); // 表头
				for (String line; (line = in.readLine()) != null;) {
					if (line.length() > 0) {
						// The -1 limit keeps trailing empty fields. A first-level row such as
						// "area_code,01,name," then still has row[3] equal to "", which DBUtils
						// matches with parent "". Without the limit the array would have three
						// fields and row[3] would throw.
						rows.add(line.split(",", -1));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException("码表 code_table.csv 读不出来", e);
			}
			codeTable = rows;
		}
		return codeTable;
	}
}
