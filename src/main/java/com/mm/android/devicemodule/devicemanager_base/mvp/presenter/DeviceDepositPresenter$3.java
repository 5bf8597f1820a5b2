package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceDepositConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Handles the record-count result. Zero records completes the deposit. Any other count re-runs
 * queryDeposit with the stored functions.
 */
class DeviceDepositPresenter$3
  extends LCBusinessHandler
{
  String functions;
  DeviceDepositPresenter presenter;

  @Override
  public void handleBusiness(Message message)
  {
    ((DeviceDepositConstract.View)this.presenter.mView.get()).hideProgressDialog();
    if (1 == message.what) {
      // message.obj is the Integer count posted with what 1.
      if (((Integer)message.obj).intValue() == 0) {
        ((DeviceDepositConstract.View)this.presenter.mView.get()).onDepositSuccess();
      } else {
        this.presenter.queryDeposit(this.functions);
      }
    } else {
      ((DeviceDepositConstract.View)this.presenter.mView.get()).showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)message.obj, this.presenter.context, new int[0]), 0);
    }
  }
}
