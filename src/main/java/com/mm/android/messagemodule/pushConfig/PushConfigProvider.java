/*
 * Implements push configuration as an ARouter provider. The global push switch lives in one
 * UniPushConfigInfo kept in preferences, and setPushGlobalEnabled reads, changes and writes it
 * back. Per-mask push changes go to a new SubscribeAsyncDispatcher on each call. Config and
 * setting requests call the SaaS service inside a BusinessRunnable built with the caller's
 * Handler. Results come back as what=1 with the result as obj; missing message keys come back at
 * once as what=2 with an error code.
 */
package com.mm.android.messagemodule.pushConfig;

import android.os.Handler;
import android.os.Message;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.messagemodule.phone.PushCloudEnableConfigActivity;
import com.mm.android.messagemodule.phone.PushConfigActivity;
import com.mm.android.messagemodule.phone.PushDoorAccessConfigActivity;
import com.mm.android.messagemodule.phone.PushDoorConfigActivity;
import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.messagemodulebase.dispatcher.SubscribeAsyncDispatcher;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.message.IPushConfig;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/messageMoudle/pushconfig")
public class PushConfigProvider extends BaseProvider implements IPushConfig {


	/**
	 * Both fields are sent unchanged as arguments of every setDeviceSharePermissions call in
	 * requestPushSetting.
	 */
	String timeFormat = "yyyy-MM-dd HH:mm:ss";
	String pushSource = "";

	public UniPushConfigInfo getPushConfig() {
		PreferencesHelper helper = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext());
		// The default is null, so this returns null when nothing has been saved yet, and callers
		// must handle that.
		return (UniPushConfigInfo) helper.getObject("push_config_data", null);
	}

	public void savePushConfig(UniPushConfigInfo configInfo) {
		PreferencesHelper helper = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext());
		helper.setObject("push_config_data", configInfo);
	}

	@Override
	public void setPushGlobalEnabled(boolean enable) {
		// Read-modify-write: only the status changes, and any other stored fields are written back
		// as they were.
		UniPushConfigInfo configInfo = getPushConfig();
		if (configInfo == null) {
			configInfo = new UniPushConfigInfo();
		}
		// true is stored as 1 and false as 0.
		configInfo.setStatus(enable ? 1 : 0);
		savePushConfig(configInfo);
	}

	@Override
	public void enablePushType(int mask) {
		// The provider keeps no dispatcher of its own; each push-type call builds a fresh one.
		new SubscribeAsyncDispatcher().enablePushType(mask);
	}

	@Override
	public void disablePushType(int mask) {
		new SubscribeAsyncDispatcher().disablePushType(mask);
	}

	@Override
	public void setPushEnabled(int mask, boolean enable) {
		new SubscribeAsyncDispatcher().setPushEnabled(mask, enable);
	}

	@Override
	public void setPushAlarm(int mask, IN_PushAlarm pushAlarm) {
		new SubscribeAsyncDispatcher().setPushAlarm(mask, pushAlarm);
	}

	@Override
	public void removePushAlarm(int mask) {
		new SubscribeAsyncDispatcher().removePushAlarm(mask);
	}

	@Override
	public void updatePushAlarm(int mask, IN_PushAlarm pushAlarm, String id) {
		new SubscribeAsyncDispatcher().updatePushAlarm(mask, pushAlarm, id);
	}

	@Override
	public void clearPushSetting(int mask) {
		// The dispatcher gets null as its second argument here.
		new SubscribeAsyncDispatcher().clearPushSetting(mask, null);
	}

	@Override
	public void requestPushConfig(Handler handler) {
		LogUtil.d("PushConfigProvider", "getClientPushConfig getMessageKey start");
		String[] keys = ProviderManager.getAppProvider().getMessageKeys();
		LogUtil.d("PushConfigProvider", "getClientPushConfig getMessageKey end");
		// Without message keys no request is made: a handler gets what=2 with 23029 in both arg1
		// and arg2.
		if (keys == null) {
			if (handler != null) {
				Message message = handler.obtainMessage(2, 23029, 23029);
				message.sendToTarget();
			}
			return;
		}
		// This assumes the array holds at least two entries, the app id first and the app token
		// second.
		String appId = keys[0];
		String appToken = keys[1];
		new BusinessRunnable(handler) {
			@Override
			public void doBusiness() throws BusinessException {
				UniPushConfigInfo config = ProviderManager.getSaasService().queryPushConfig(appId, appToken,
						MessageManager.clientType);

				// With a null handler the query still runs, but its result is dropped.
				if (handler != null) {
					Message message = handler.obtainMessage(1, config);
					message.sendToTarget();
				}
			}
		};
	}

	@Override
	public void requestPushSetting(int alarmType, String deviceId, Handler handler) {
		String[] keys = ProviderManager.getAppProvider().getMessageKeys();
		// Same early exit as requestPushConfig, but the error code is 60005.
		if (keys == null) {
			if (handler != null) {
				Message message = handler.obtainMessage(2, 60005, 60005);
				message.sendToTarget();
			}
			return;
		}
		String appId = keys[0];
		String appToken = keys[1];
		String token = ProviderManager.getAppProvider().getToken();
		// The token and time zone offset are read on the calling thread when the request is made,
		// not later in doBusiness.
		int timeZoneOffset = TimeUtils.getTimeOffset();
		// The callers (the general settings) pass the push switch (1 on, 0 off) as alarmType and the
		// receive period as deviceId; the period goes to the service as a one-element list.
		List idList = new ArrayList();
		idList.add(deviceId);
		new BusinessRunnable(handler) {
			@Override
			public void doBusiness() throws BusinessException {
				// The boolean result is boxed into the obj of a what=1 message.
				boolean res = ProviderManager.getSaasService().setDeviceSharePermissions(appId, appToken, token, timeFormat, pushSource, alarmType, timeZoneOffset, idList, MessageManager.clientType);
				if (handler != null) {
					Message message = handler.obtainMessage(1, res);
					message.sendToTarget();
				}
			}
		};
	}

	@Override
	public Class getPushReceiverClass() {
		// Each of the four class getters returns one fixed activity class of this module for
		// callers to launch.
		return PushCloudEnableConfigActivity.class;
	}

	@Override
	public Class getPushServiceClass() {
		return PushDoorConfigActivity.class;
	}

	@Override
	public Class getPushNotifyClass() {
		return PushDoorAccessConfigActivity.class;
	}

	@Override
	public Class getPushActivityClass() {
		return PushConfigActivity.class;
	}
}
