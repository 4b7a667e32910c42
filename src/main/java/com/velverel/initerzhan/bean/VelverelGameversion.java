/*
 * Mutable pair of a version code and a package name with no checks; the code stays 0 and the name
 * null until set.
 */
package com.velverel.initerzhan.bean;

/**
 * 保存的游戏版本
 */
public class VelverelGameversion {
	private int versionCode;
	private String packageName;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
