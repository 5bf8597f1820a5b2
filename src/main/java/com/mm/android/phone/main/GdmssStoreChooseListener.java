/*
 * Click handler for a choice dialog: if its check box is ticked, Gdmss prompts are turned off; the
 * dialog then closes and the store opens through openGdmssStore.
 */
package com.mm.android.phone.main;

import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.mobilecommon.widget.ChooseAlertDialogIndex;

class GdmssStoreChooseListener implements ChooseAlertDialogIndex.OnClickListener {
  CCTVMainActivity activity;

  @Override
  public void onClick(ChooseAlertDialogIndex dialog, int which) {
    if (dialog.isCheck()) {
      SharedPreferUtility.setGdmssPromptDisabled(activity);
    }
    dialog.dismiss();
    activity.openGdmssStore();
  }
}
