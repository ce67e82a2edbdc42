// Stand-in for the Baidu Location SDK's request options; the stand-in's fix does not depend on them.
package com.baidu.location;

public class LocationClientOption {

	public static final int NetWorkFirst = 2;

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setPriority(int priority) {
	}

	public void setScanSpan(int millis) {
	}
}
