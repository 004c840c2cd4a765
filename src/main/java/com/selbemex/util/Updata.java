/*
 * Plain holder of six string values from a version check. Each getter returns null until its
 * setter has run, and no value is checked or converted here.
 */
package com.selbemex.util;

/**
 * 服务器返回的版本更新信息，由 UpdataTask 填充，Activity_First 读取.
 */
public class Updata {
	private String status;
	private String uid;
	private String type;
	private String ver;
	private String down;
	private String desc;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getDown() {
		return down;
	}

	public void setDown(String down) {
		this.down = down;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
