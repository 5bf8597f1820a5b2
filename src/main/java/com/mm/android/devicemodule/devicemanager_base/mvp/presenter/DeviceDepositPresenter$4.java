package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Fetches the current user's device record count in the background. It posts the count as what 1
 * to the handler field.
 */
class DeviceDepositPresenter$4
  extends BaseRxOnSubscribe
{
  LCBusinessHandler handler;

  @Override
  public void doTask()
    throws BusinessException
  {
    UniUserInfo userInfo = ProviderManager.getUserProvider().getUserInfo();
    // A BusinessException from this call propagates out of doTask.
    int recordCount = ProviderManager.getSaasService().getDeviceRecordCount(String.valueOf(userInfo.getUserId()), 15000);
    this.handler.obtainMessage(1, Integer.valueOf(recordCount)).sendToTarget();
  }

  protected DeviceDepositPresenter$4()
  {
    // The base class receives no handler. Results go only through the handler field.
    super(null);
  }
}
