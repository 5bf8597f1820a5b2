/*
 * View callbacks for a device time zone screen: zone and daylight-saving display, an offset shown
 * with a year, auto-sync state, the zone index and loading the zone list.
 */
package com.mm.android.base.mvp.constract;

public interface ICloudDeviceTimeZoneView {

    public void showProgress();
    public void showTimeZone(String timeZoneStr);
    public void showDstName(String dstName);
    public void showTimeOffset(String timeOffset,int year);
    public void setAutoSync(boolean isAutoSync);
    public boolean isDstEnabled( );
    public void setTimeZoneIndex(int index);
    public void loadTimeZones();
    public boolean isDstSupported();
    public void setTimeZone(String timezoneValue);
    public void refreshTimeZone();


}
