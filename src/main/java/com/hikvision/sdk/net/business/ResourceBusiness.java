/*
 * Serves the resource part of the API: it builds GET requests against the login address and
 * session id inherited from BaseBusiness, parses each XML reply into a body bean and hands that
 * bean's params to the caller's callback. Both fetch methods check the stored login info first and
 * report failure at once when it is missing. Every failure (missing login, unparseable reply,
 * non-200 status, network error or an exception while sending) ends in the callback's onFailure.
 * The two capability checks are local helpers that read a comma-separated capability string on a
 * node bean.
 */
package com.hikvision.sdk.net.business;

import com.hikvision.sdk.net.bean.ControlUnitBody;
import com.hikvision.sdk.net.bean.SubResourceBody;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.http.HttpRequestClient;
import com.hikvision.sdk.net.http.HttpResponseHandler;
import com.hikvision.sdk.utils.CNetSDKLog;
import com.hikvision.sdk.utils.SDKUtil;

import org.apache.http.Header;

/**
 * <p>
 * 获取（"资源"）设备信息Biz处理类
 * </p>
 *
 */
public class ResourceBusiness extends BaseBusiness {
	
	/**
	 * Declared volatile so the double-checked locking in getInstance cannot hand another thread a
	 * reference to a half-built object.
	 */
	private static volatile ResourceBusiness instance;

	private ResourceBusiness() {
	}

	/**
	 * The first null check skips locking once the instance exists; the second, inside the lock,
	 * stops two threads that both saw null from each creating one.
	 */
	public static ResourceBusiness getInstance() {
		if (instance == null) {
			synchronized (ResourceBusiness.class) {
				if (instance == null) {
					instance = new ResourceBusiness();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取资源子节点信息<br>
	 */
	public void getSubResourceList2(int curPage, int numPerPage, final int sysType,
	                               int parentNodeType, String pId, final OnVMSNetSDKBusiness callback) {
		
		// Runs before any request is built, so with no login address or session id the callback
		// fails synchronously and no network call is made.
		if(isLoginInfoEmpty()){
			CNetSDKLog.error("getSubResourceList()-->请求mLoginAddress或mSessionId为空");
			callback.onFailure();
			return;
		}
		
		try {
			String url = String.format("%s/msp/mobile/getResourceFromRegion", mLoginAddress);
			// Every value is turned into text by concatenation, so a null pId or session id is
			// sent as the literal text null rather than failing here.
			String params = String.format("parentNodeType=%s&sessionID=%s&curPage=%s&sysType=%s&pId=%s&numPerPage=%s",
					parentNodeType + "",  mSessionId+"", curPage + "", sysType + "", pId + "", numPerPage + "");
			
			CNetSDKLog.info("getSubResourceList()-->url:"+url+"?"+params);
			
			HttpRequestClient.getInstance().get(url+"?"+params, new HttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseBody) {
					// A reply counts as success only if it parses, carries params and reports
					// status 200 inside the XML body; the HTTP status code is not checked.
					SubResourceBody  body = SDKUtil.parseXML(responseBody, SubResourceBody.class);
					if (body == null || body.getParams() == null || body.getStatus()!=200) {
						CNetSDKLog.error("getSubResourceList()-->http返回为空或状态码非200");
						callback.onFailure();
					} else {
						callback.onSuccess(body.getParams());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
					// Network-level failures go to the caller before logging, so the caller is
					// notified even if the log call throws.
					callback.onFailure();
					CNetSDKLog.error("getSubResourceList()-->网络连接失败:[status:"+statusCode+" msg:"+responseBody+"]");
				}});
		} catch (Exception e) {
			// Catches exceptions thrown while building or dispatching the request; failures during
			// parsing happen later, inside onSuccess, and are not caught here.
			e.printStackTrace();
			CNetSDKLog.error("getSubResourceList()-->http请求异常:["+e.getMessage()+"]");
			callback.onFailure();
		}
	}

	/**
	 * 获取跟控制中心的信息<br>
	 */
	public void getRootCtrlCenterInfo2(int curPage, final int sysType, int numPerPage, final OnVMSNetSDKBusiness callback) {
		
		if(isLoginInfoEmpty()){
			CNetSDKLog.error("getRootCtrlCenterInfo()-->请求mLoginAddress或mSessionId为空");
			callback.onFailure();
			return;
		}
		
		try {
			String url = String.format("%s/msp/mobile/getRootNodeBySyscode", mLoginAddress);
			// Uses %d for the numeric arguments, so only the session id can be rendered as the
			// text null.
			String params  = String.format("sessionID=%s&curPage=%d&sysType=%d&numPerPage=%d", mSessionId, curPage, sysType, numPerPage);

			CNetSDKLog.info("getRootCtrlCenterInfo()-->url:"+url+"?"+params);

			HttpRequestClient.getInstance().get(url+"?"+params, new HttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					ControlUnitBody body = SDKUtil.parseXML(responseBody, ControlUnitBody.class);
					// Same acceptance rule as the sub-resource request: parsed body, status 200
					// and non-null params.
					if (body != null && 200 == body.getStatus() && body.getParams() != null) {
						callback.onSuccess(body.getParams());
					} else {
						CNetSDKLog.error("getRootCtrlCenterInfo()-->http返回为空或状态码非200");
						callback.onFailure();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
					callback.onFailure();
					CNetSDKLog.error("getRootCtrlCenterInfo()-->网络连接失败:[status:"+statusCode+" msg:"+responseBody+"]");
				}});
		} catch (Exception e) {
			CNetSDKLog.error("getRootCtrlCenterInfo()-->http请求异常:["+e.getMessage()+"]");
			callback.onFailure();
		}
	}
	
	
	/**
	 * 判断用户权限中是否包含"1"
	 */
	public boolean hasCapabilityOne(SubResourceNodeBean device) {
		if (device == null) {
			return false;
		}
		// The capability string is a comma-separated list; a null device or an empty string gives
		// false.
		String caps = device.getUserCapability();
		if (!SDKUtil.isEmpty(caps)) {
			// With a comma the string is split and each part compared exactly, so "3,1" gives
			// true; without one the whole string must equal "1", so "11" or " 1" gives false.
			if (caps.indexOf(",") != -1) {
				String[] capbs = caps.split(",");
				for (String str : capbs) {
					if (str.equals("1")) {
						return true;
					}
				}
			} else if (caps.equals("1")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断用户权限中是否包含"2"
	 */
	public boolean hasCapabilityTwo(SubResourceNodeBean device) {
		if (device == null) {
			return false;
		}
		String caps = device.getUserCapability();
		// Same matching rule as hasCapabilityOne but for "2": "2,5" gives true, "12" gives false,
		// and a null device or empty string gives false.
		if (!SDKUtil.isEmpty(caps)) {
			if (caps.indexOf(",") != -1) {
				String[] capbs = caps.split(",");
				for (String str : capbs) {
					if (str.equals("2")) {
						return true;
					}
				}
			} else if (caps.equals("2")) {
				return true;
			}
		}
		return false;
	}
}
