/*
 * Turns IM disconnects into events for the script layer. A drop caused by the account being
 * removed, or by a login on another device, sends an "onImMessage" event with a matching type. Any
 * other error code, and onConnected, send nothing.
 */
package com.alrovio.ykr.firecontrol.view.activity.im.listener;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.alrovio.ykr.firecontrol.module.common.CommonModule;

public class ConnectionListener implements EMConnectionListener {

	private Context context;
	public ConnectionListener(Context context) {
		this.context = context;
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onDisconnected(final int error) {
		if (error == EMError.USER_REMOVED) {
			WritableMap map= Arguments.createMap();
			map.putString("type","account_delete");//帐号被删除

			CommonModule.sendEvent("onImMessage",map);
		}else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
			WritableMap map= Arguments.createMap();
			map.putString("type","account_login_another_device");//您的账号已经在其他设备登陆

			CommonModule.sendEvent("onImMessage",map);
		}
	}

}
