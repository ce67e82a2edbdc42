/*
 * Lists the display names of one level of a code table, reading the shared rows from DBManager.
 */
package com.dalmevo.db;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * 码表查询：列出某一级的名称。
 */
public class DBUtils {

	/** 码表 table 里上级代码为 parent（"" 为第一级）的名称，按码表顺序 */
	public static List<String> getListNameByCodeTable(Context context, String table, String parent) {
		List<String> names = new ArrayList<String>();
		for (String[] row : DBManager.getCodeTable(context)) {
			// An empty parent selects rows whose fourth field is empty. For example, "01" selects
			// the children of code 01. A table or parent with no rows gives an empty list, not
			// null.
			if (row[0].equals(table) && row[3].equals(parent)) {
				names.add(row[2]);
			}
		}
		return names;
	}
}
