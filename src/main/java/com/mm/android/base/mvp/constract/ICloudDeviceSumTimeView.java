/*
 * View callbacks for a cloud device's summed time: showing totals, reading the current text and
 * device id, and refreshing.
 */
package com.mm.android.base.mvp.constract;

import android.content.Context;

public interface ICloudDeviceSumTimeView {

    public void  hideLoading();
    public String getSumTimeText();
    public void refreshView();
    public String getDeviceId();
    public void showSumTime(Context con,int sum);
    public void showTime(String time,int sum);

}
