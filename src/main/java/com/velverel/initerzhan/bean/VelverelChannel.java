/*
 * Mutable holder for a single package-name string, which stays null until its setter is called.
 */
package com.velverel.initerzhan.bean;

/**
 * 渠道
 */
public class VelverelChannel {
	private String channlePackageName;

	public String getChannlePackageName() {
		return channlePackageName;
	}

	public void setChannlePackageName(String channlePackageName) {
		this.channlePackageName = channlePackageName;
	}
}
