/*
 * Looks up a code by table name and display name in the shared code table that DBManager loads.
 */
package com.dalmevo.db;

import android.content.Context;

/**
 * 码表查询：按名称查代码。
 */
public class CodeTableManager {

	/** 码表 table 里名为 name 的代码；没有这一项时为 null */
	public static String getCodeByName(Context context, String table, String name) {
		for (String[] row : DBManager.getCodeTable(context)) {
			// Rows are scanned in file order, so when a name repeats within a table, the first
			// row's code wins.
			if (row[0].equals(table) && row[2].equals(name)) {
				return row[1];
			}
		}
		return null;
	}
}
