package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Runs on the background thread started by the confirm listener, keeping the network call off the
 * UI thread.
 */
class DeviceFunctionCombinePresenter$18$1
  implements Runnable
{
  final DeviceFunctionCombinePresenter$18 this$1;

  DeviceFunctionCombinePresenter$18$1(DeviceFunctionCombinePresenter$18 listener)
  {
    this.this$1 = listener;
  }
  
  @Override
  public void run()
  {
    try
    {
      // The returned flag decides whether the device is deleted locally.
      boolean success = ProviderManager.getSaasService().checkDeviceOnline(this.this$1.presenter.getDeleteDeviceParam(this.this$1.device), 15000);
      LogHelper.d("blue", " delete result = " + success, null);
      ((DeviceFunctionCombineConstract.View)this.this$1.presenter.mView.get()).getActivity().runOnUiThread(new DeviceFunctionCombinePresenter$18$1$1(this, success));
    }
    catch (BusinessException e)
    {
      // Only BusinessException is caught. Any other exception escapes the thread and leaves the
      // progress dialog shown.
      e.printStackTrace();
      ((DeviceFunctionCombineConstract.View)this.this$1.presenter.mView.get()).getActivity().runOnUiThread(new DeviceFunctionCombinePresenter$18$1$2(this));
    }
  }
}
