package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;

/**
 * Runs on the UI thread with the outcome of the server-side delete.
 */
class DeviceFunctionCombinePresenter$18$1$1
  implements Runnable
{
  final DeviceFunctionCombinePresenter$18$1 this$2;
  final boolean success;

  DeviceFunctionCombinePresenter$18$1$1(DeviceFunctionCombinePresenter$18$1 parent, boolean success)
  {
    this.this$2 = parent;
    this.success = success;
  }
  
  @Override
  public void run()
  {
    // The local delete and the login-mode reset happen only when the server reported success. The
    // progress dialog is hidden in both branches.
    if (this.success)
    {
      this.this$2.this$1.presenter.deleteDevice(this.this$2.this$1.device);
      DeviceManager.instance().clearLoginMode(this.this$2.this$1.device.getId());
    }
    else
    {
      ((DeviceFunctionCombineConstract.View)this.this$2.this$1.presenter.mView.get()).showToastInfo(R.string.play_module_delete_failed, 0);
    }
    ((DeviceFunctionCombineConstract.View)this.this$2.this$1.presenter.mView.get()).hideProgressDialog();
  }
}
