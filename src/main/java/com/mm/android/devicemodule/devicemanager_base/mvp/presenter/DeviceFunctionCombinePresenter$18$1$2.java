package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;

/**
 * UI-thread follow-up for when the server call threw. It shows the delete-failed toast and hides
 * the progress dialog opened by the confirm listener.
 */
class DeviceFunctionCombinePresenter$18$1$2
  implements Runnable
{
  final DeviceFunctionCombinePresenter$18$1 this$2;

  DeviceFunctionCombinePresenter$18$1$2(DeviceFunctionCombinePresenter$18$1 parent)
  {
    this.this$2 = parent;
  }
  
  @Override
  public void run()
  {
    ((DeviceFunctionCombineConstract.View)this.this$2.this$1.presenter.mView.get()).showToastInfo(R.string.play_module_delete_failed, 0);
    ((DeviceFunctionCombineConstract.View)this.this$2.this$1.presenter.mView.get()).hideProgressDialog();
  }
}
