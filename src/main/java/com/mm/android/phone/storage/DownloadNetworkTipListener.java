/*
 * Confirms the download-network tip: clears the static show-tip flag, then starts downloading the
 * fragment's selected records.
 */
package com.mm.android.phone.storage;

import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;

class DownloadNetworkTipListener
  implements LCAlertDialog.OnClickListener
{
  BaseRecordQueryFragment fragment;
  
  @Override
  public void onClick(LCAlertDialog dialog, int which, boolean isChecked)
  {
    NetworkChangeEvent.mIsShowDownloadNetworkTip = false;
    this.fragment.downloadSelectedRecords();
  }
}
