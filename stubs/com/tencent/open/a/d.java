// Stand-in for the QQ SDK's log helpers (com.tencent.open.a.d): the level test and the external-storage check.
package com.tencent.open.a;

import android.os.Environment;

public class d {

	public static class a {

		/** priority 这一级是否在 levels 放行的级别里 */
		public static boolean a(int levels, int priority) {
			return (levels & priority) == priority;
		}
	}

	public static class c {

		/** 外部存储已挂载时给出它的可用空间，否则 null */
		public static StorageSpace b() {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return null;
			}
			return new StorageSpace(Environment.getExternalStorageDirectory().getUsableSpace());
		}
	}

	public static class StorageSpace {

		private final long free;

		StorageSpace(long free) {
			this.free = free;
		}

		/** 可用字节数 */
		public long c() {
			return free;
		}
	}
}
