/*
 * Holds the status code and the node list of a root control-center reply, read through two
 * getters.
 */
package com.hikvision.sdk.net.bean;

import java.util.List;

/**
 * 获取根控制中心的返回：状态码为200时 params 为节点列表
 */
public class ControlUnitBody {
	private int status;
	private List<SubResourceNodeBean> params;

	public int getStatus() {
		return status;
	}

	public List<SubResourceNodeBean> getParams() {
		return params;
	}
}
