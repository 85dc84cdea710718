/*
 * Describes one resource node by name, system code and capability string; it is Serializable, so
 * an activity can receive it as an intent extra, as PlayBackActivity does.
 */
package com.hikvision.sdk.net.bean;

import java.io.Serializable;

/**
 * 资源节点（控制中心、区域或监控点）
 */
public class SubResourceNodeBean implements Serializable {
	private String name;
	private String sysCode;
	/**
	 * 用户对该节点的权限，逗号分隔，如 "1,2"
	 */
	private String userCapability;

	public String getName() {
		return name;
	}

	public String getSysCode() {
		return sysCode;
	}

	public void setSysCode(String sysCode) {
		this.sysCode = sysCode;
	}

	public String getUserCapability() {
		return userCapability;
	}
}
