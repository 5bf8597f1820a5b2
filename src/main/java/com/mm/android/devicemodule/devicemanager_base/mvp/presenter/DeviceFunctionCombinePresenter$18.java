package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Confirm-button listener for deleting a device.
 */
class DeviceFunctionCombinePresenter$18
  implements CommonAlertDialog.OnClickListener
{
  final DeviceFunctionCombinePresenter presenter;
  final Device device;

  DeviceFunctionCombinePresenter$18(DeviceFunctionCombinePresenter presenter, Device device)
  {
    this.presenter = presenter;
    this.device = device;
  }
  
  @Override
  public void onClick(CommonAlertDialog dialog, int which)
  {
    // The server is contacted first only when the device is flagged 1 by getFromCloudLocal,
    // synchronization is on, and a cloud token exists. Otherwise the device is deleted locally at
    // once, with no progress dialog.
    String cloudToken = ProviderManager.getUserProvider().getCloudToken();
    // cloud devices are deleted on the server first when synchronization is active
    if ((this.device.getFromCloudLocal() == 1) && (OEMMoudle.instance().isNeedSynchronize()) && (!TextUtils.isEmpty(cloudToken)))
    {
      ((DeviceFunctionCombineConstract.View)this.presenter.mView.get()).showProgressDialog(R.string.common_msg_wait, false);
      // A plain thread with no cancellation. The dialog is hidden by whichever UI-thread runnable
      // it posts.
      new Thread(new DeviceFunctionCombinePresenter$18$1(this)).start();
    }
    else
    {
      this.presenter.deleteDevice(this.device);
    }
  }
}
