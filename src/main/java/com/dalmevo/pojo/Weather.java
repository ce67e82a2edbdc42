/*
 * Serializable bean carrying one weather reading as plain strings (condition, temperature, wind
 * force, air quality and an icon value); every getter and setter only reads or writes its field,
 * with no parsing, validation or defaulting, so unset fields stay null.
 */
package com.dalmevo.pojo;

import java.io.Serializable;

public class Weather implements Serializable {
	private String wearther; // 天气
	private String temp;// 温度
	private String windforce;// 风力
	private String airquality;// 空气质量
	private String icon;

	public String getWearther() {
		return wearther;
	}

	public void setWearther(String wearther) {
		this.wearther = wearther;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getWindforce() {
		return windforce;
	}

	public void setWindforce(String windforce) {
		this.windforce = windforce;
	}

	public String getAirquality() {
		return airquality;
	}

	public void setAirquality(String airquality) {
		this.airquality = airquality;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
