/*
 * Mutable record for one device user, with plain getters and setters and no validation; fields
 * hold Java defaults (0, null, false, 0L) until set, and nothing here ties cipher, velverelId or
 * logTime to a format or unit.
 */
package com.velverel.initerzhan.bean;

/**
 * 当前设备登陆过的用户
 */
public class UserInfo {
	private int id;
	private String message;
	private boolean bind;
	private String velverelId;
	private String cipher;
	private long logTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	public String getVelverelId() {
		return velverelId;
	}

	public void setVelverelId(String velverelId) {
		this.velverelId = velverelId;
	}

	public String getCipher() {
		return cipher;
	}

	public void setCipher(String cipher) {
		this.cipher = cipher;
	}

	public long getLogTime() {
		return logTime;
	}

	public void setLogTime(long logTime) {
		this.logTime = logTime;
	}
}
