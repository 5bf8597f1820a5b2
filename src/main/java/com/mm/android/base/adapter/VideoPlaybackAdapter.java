/*
 * Backs a sticky-header grid of recordings from three sources: public cloud, private cloud and
 * local. Each batch passed to addRecords is sorted newest first, wrapped with its source type and
 * appended to the shared records list. Per-source counters are updated at the same time and drive
 * the empty-state queries. Headers group rows by the hour of their start time. A selection mode
 * lets only public cloud rows be picked, tracked by uuid. Thumbnails are loaded through Universal
 * Image Loader with a decoder that is given the device password, and a listener hears about count,
 * selection and empty-state changes.
 */
package com.mm.android.base.adapter;

import static com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord;
import static com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord;
import static com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.AMCREST2.R;
import com.mm.android.base.utils.DHFileImageDecode;
import com.mm.android.base.utils.LocalFileManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo.AdapterRecordDataType;
import com.mm.android.mobilecommon.sticky.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Rows come from records through getItem and getView; headers come from getHeaderId and
 * getHeaderView, which both read a row's start time.
 */
public class VideoPlaybackAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context context;
    /**
     * Null until the first non-empty addRecords call, and set back to null by clearRecords and
     * releaseRecords. Batches keep the order they were added in; each batch is sorted on its own,
     * so the whole list is not one sorted sequence.
     */
    private List<AdapterRecordDataInfo> records;
    private String deviceSn;
    /**
     * Cloud password stored for the device, or the serial itself when that password is empty;
     * passed to the thumbnail decoder.
     */
    private String devicePassword;
    private boolean selectionMode = false;
    /**
     * Set by toggleSelection when the selection size reaches the public count; cleared only when
     * selection mode is left.
     */
    private boolean allSelected = false;
    private boolean headersVisible = true;
    /**
     * Keys are uuids of selected public cloud records; the stored value is always true, so only
     * key presence matters.
     */
    private HashMap<String, Boolean> selectedUuids = new HashMap<String, Boolean>();

    private OnAdapterDataChanged dataChangedListener;
    /**
     * These three counters are raised by addCount and zeroed by the reset methods; the empty
     * checks read them instead of the records list.
     */
    private int publicCount = 0;
    private int privateCount = 0;
    private int localCount = 0;
    private LayoutInflater inflater;
    /**
     * Built once in the constructor and used for public cloud thumbnails; cachedImageOptions has
     * the same settings but is built lazily for the other sources.
     */
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions cachedImageOptions;

    public boolean isHeadersVisible() {
        return headersVisible;
    }

    /**
     * Truncates the start time to the whole hour in the default time zone, so every row in that
     * hour shares one id. For example, 14:37:12.500 becomes the millis of 14:00:00.000.
     */
    @Override
    public long getHeaderId(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getItem(position).getStartTime());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if(null == convertView) {
            if(ProviderManager.getAppProvider().isPad())
                convertView = LayoutInflater.from(context).inflate(R.layout.play_module_query_record_list_header_item_pad,null);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.play_module_query_record_list_header_item,null);
            holder = new HeaderViewHolder();
            holder.titleText = (TextView)convertView.findViewById(com.mm.logic.R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder)convertView.getTag();
        }
        // The label uses the same hour truncation as getHeaderId, so the text always matches the
        // group it heads.
        holder.titleText.setText(formatHeaderTime(position));
        return convertView;
    }

    /**
     * Returns the stored flag for a uuid in the map and false for an unknown uuid.
     */
    public boolean isSelected(String uuid) {
        if(null == selectedUuids){
            return false;
        }
        if(null == selectedUuids || selectedUuids.containsKey(uuid)){
            return selectedUuids.get(uuid);
        }
        return false;
    }

    /**
     * Loads the device password at once, so a device with this serial must already be stored for
     * the current account.
     */
    @SuppressLint("SimpleDateFormat")
    public VideoPlaybackAdapter(Context context, String deviceSN) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        deviceSn = deviceSN;
        imageOptions = buildImageOptions();
        devicePassword = loadDevicePassword(deviceSN);
    }

    /**
     * True when the image view has no URL tag yet or holds a different URL. A recycled cell that
     * already shows this URL is not reloaded.
     */
    private boolean isImageUrlChanged(RecordViewHolder holder, String backUrl) {
        return (holder.thumbImage.getTag(R.id.play_module_image_url) == null)
                || !backUrl.equals(holder.thumbImage.getTag(R.id.play_module_image_url));
    }

    /**
     * Same test for the password tag: a cell holding an older password reloads its thumbnail after
     * reloadDevicePassword.
     */
    private boolean isPasswordChanged(RecordViewHolder holder, String password) {
        return (holder.thumbImage.getTag(R.id.play_module_password) == null)
                || !password.equals(holder.thumbImage.getTag(R.id.play_module_password));
    }



    /**
     * Any data type other than the three listed leaves every counter unchanged.
     */
    private void addCount(AdapterRecordDataInfo.AdapterRecordDataType type, int count) {
        if (type == PublicCloudRecord) {
            publicCount += count;
        } else if (type == PrivateCloudRecord) {
            privateCount += count;
        } else if (type == LocalRecord) {
            localCount += count;
        }
    }

    public boolean isLocalEmpty() {
        return localCount == 0;
    }

    public boolean isPrivateEmpty() {
        return privateCount == 0;
    }

    public boolean isPublicEmpty() {
        return publicCount == 0;
    }

    /**
     * Based on the counters, so rows whose type matched none of the three counted types make no
     * difference here.
     */
    public boolean isAllEmpty() {
        return publicCount + privateCount + localCount == 0;
    }

    public boolean isNonPublicEmpty() {
        return privateCount + localCount == 0;
    }

    private void resetLocalCount() {
        localCount = 0;
    }

    private void resetPrivateCount() {
        privateCount = 0;
    }

    private void resetPublicCount() {
        this.publicCount = 0;
    }

    /**
     * Tells the listener the current empty state and then redraws; it is the only public method
     * that does both without changing data.
     */
    public void refreshState() {
        if(null != dataChangedListener) {
            dataChangedListener.onEmptyStateChanged(isAllEmpty());
        }
        notifyDataSetChanged();
    }

    private String formatHeaderTime(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getItem(position).getStartTime());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Gives the hour label, e.g. "14:00" for a record starting at 14:37.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    private AdapterRecordDataInfo getRecordDataInfo(int position) {
        if(null == records){
            return null;
        }
        return records.get(position);
    }

    private DisplayImageOptions buildImageOptions() {
        return new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(com.mm.logic.R.drawable.cloudstorage_body_lock_bg)
                .showImageForEmptyUri(com.mm.logic.R.drawable.cloudstorage_body_lock_bg)
                .showImageOnFail(com.mm.logic.R.drawable.cloudstorage_body_lock_bg).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * Falls back to the serial number when the stored cloud password is null or empty.
     */
    private String loadDevicePassword(String deviceSN) {
        String password = DeviceDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSN).getCloudFreePwd();
        return !TextUtils.isEmpty(password) ? password : deviceSN;
    }

    public void reloadDevicePassword() {
        devicePassword = loadDevicePassword(deviceSn);
    }

    /**
     * Shows whole seconds between start and end. For example, 125000 ms gives 2 minutes and 5
     * seconds, "02'05\"". A 45-second clip has no minutes part and shows "45\"".
     */
    private String formatDuration(RecordInfo recordInfo) {
        if(recordInfo == null) {
            return "";
        }
        long duration = (recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000;
        long minutes = duration / 60;
        long seconds = duration % 60;
        String value;
        if(minutes > 0)
            value = String.format("%02d" + "'" + "%02d" + "\"",minutes,seconds);
        else
            value = String.format("%02d" + "\"",seconds);
        return  value;
    }

    private String formatStartTime(RecordInfo recordInfo) {
        if(recordInfo == null) {
            return "";
        }
        // Formats the record's own start time to the second, e.g. "14:37:12".
        Date startTime = new Date(recordInfo.getStartTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return sdf.format(startTime);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setHeadersVisible(boolean headersVisible) {
        this.headersVisible = headersVisible;
    }

    public void setDataChangedListener(OnAdapterDataChanged listener) {
        dataChangedListener = listener;
    }

    /**
     * Sorts the caller's list in place, newest first, wraps each entry with the given type and
     * appends the whole batch after existing rows. A null or empty list returns before anything is
     * changed or reported.
     */
    public void addRecords(List<RecordInfo> rInfos, AdapterRecordDataType catalog1) {
        if (null == rInfos || rInfos.isEmpty()) {
            return;
        }
        // The batch is built separately and added with one addAll, so the list and the counter
        // grow by the same count.
        List<AdapterRecordDataInfo> tmpRecords = null;
        if(null == this.records) {
            this.records = new ArrayList<AdapterRecordDataInfo>();
        }
        tmpRecords = new ArrayList<AdapterRecordDataInfo>();
        int count = 0;
        Collections.sort(rInfos, new Comparator<RecordInfo>() {
            @Override
            public int compare(RecordInfo lhs, RecordInfo rhs) {
                if (lhs.getStartTime() > rhs.getStartTime()) {
                    return -1;
                } else if (lhs.getStartTime() < rhs.getStartTime()) {
                    return 1;
                }
                return 0;
            }
        });
        for (RecordInfo rInfo : rInfos) {
            AdapterRecordDataInfo recordInfo = new AdapterRecordDataInfo();
            recordInfo.setDataType(catalog1);
            recordInfo.setRecordInfo(rInfo);
            tmpRecords.add(recordInfo);
            count++;
        }
        this.records.addAll(tmpRecords);
        addCount(catalog1, count);

        // onAdapterUpdated gets true while no public records are counted; onEmptyStateChanged gets
        // the combined empty state.
        if (null != dataChangedListener) {
            dataChangedListener.onAdapterUpdated(getPublicCount() == 0);
            dataChangedListener.onEmptyStateChanged(isAllEmpty());
        }

        /* 判断公共云视频是否已经下载到本地 */
        ArrayList<String> videoFiles = LocalFileManager.getFileNames(ProviderManager.getFileProvider().getServerUrl(), ".mp4");
        // Scans every row, not just the new batch, marking public records whose expected local mp4
        // name is found among the files on disk. This code only ever sets the flag to true.
        for (AdapterRecordDataInfo recordInfo : records) {
            if (recordInfo.getDataType() == PublicCloudRecord) {
                // The local path is derived from the device serial, the "C" marker and the start
                // time; only the first returned path is checked.
                String[] fileNames = LocalFileManager.getFilePaths(recordInfo.getRecordInfo().getDeviceSnCode(), "C", recordInfo.getRecordInfo().getStartTime());
                String fileName = LocalFileManager.getFileName(fileNames[0]);
                if ((null != videoFiles) && videoFiles.contains(fileName)) {
                    recordInfo.setPublicRecordDownLoaded(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when the mode is already in the requested state, so the listener is not told
     * twice.
     */
    public void setSelectionMode(boolean enabled) {
        if (enabled && selectionMode) {
            return;
        }
        if (!enabled && !selectionMode) {
            return;
        }

        // Leaving selection mode drops every selected uuid and the all-selected flag; entering it
        // starts from whatever is stored.
        if (!enabled) {
            selectedUuids.clear();
            allSelected = false;
        }
        selectionMode = enabled;

        if (null != dataChangedListener) {
            dataChangedListener.onAdapterStateChanged(enabled);
        }

        notifyDataSetChanged();
    }

    /**
     * Only public cloud rows can be toggled; tapping another type changes nothing but still
     * re-reports the count and redraws.
     */
    public void toggleSelection(int position) {
        DataInfo dataInfo = getItem(position);
        if(null == records || null == selectedUuids) {
            return;
        }

        if ((null != dataInfo) && (records.get(position).getDataType() == PublicCloudRecord)) {
            if (selectedUuids.containsKey(dataInfo.getUuid())) {
                selectedUuids.remove(dataInfo.getUuid());
            } else {
                selectedUuids.put(dataInfo.getUuid(), true);
            }
        }
        // With 3 public records and 3 uuids selected this gives true. When no public records are
        // counted it is true even with an empty selection.
        allSelected = selectedUuids.size() >= getPublicCount();
        if(null != dataChangedListener) {
            dataChangedListener.onSelectedCountChanged(selectedUuids.size());
            dataChangedListener.onAdapterResult(allSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves the adapter in the released state, reports zero counts and empty state to the
     * listener, then redraws.
     */
    public void clearRecords() {
        if(null == records) {
            return;
        }
        records.clear();
        records = null;
        if(null != selectedUuids) {
            selectedUuids.clear();
        }

        this.resetPublicCount();
        this.resetPrivateCount();
        this.resetLocalCount();

        if(null != dataChangedListener && null != selectedUuids) {
            dataChangedListener.onAdapterUpdated(getPublicCount() == 0);
            dataChangedListener.onEmptyStateChanged(isAllEmpty());
            dataChangedListener.onSelectedCountChanged(selectedUuids.size());
        }
        notifyDataSetChanged();
    }

    /** Whether the records have been dropped (released or cleared) and none added since. */
    public boolean isReleased() {
        return records == null;
    }

    /**
     * Does the same as clearRecords, except that it does not report the empty state or call
     * notifyDataSetChanged. The grid only updates when a caller refreshes, for example through
     * refreshState.
     */
    public void releaseRecords() {
        if (null == records) {
            return;
        }
        records.clear();
        records = null;
        if (null != selectedUuids) {
            selectedUuids.clear();
        }

        resetPublicCount();
        resetPrivateCount();
        resetLocalCount();

        if (null != dataChangedListener) {
            dataChangedListener.onAdapterUpdated(getPublicCount() == 0);
            if (null != selectedUuids) {
                dataChangedListener.onSelectedCountChanged(selectedUuids.size());
            }
        }
    }

    @Override
    public int getCount() {
        return null == records ? 0 : records.size();
    }

    @Override
    public RecordInfo getItem(int position) {
        // Returns the unwrapped record; a position outside the list is passed straight to the
        // list's get.
        return null == records ? null : records.get(position).getRecordInfo();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and a released list report IGNORE_ITEM_VIEW_TYPE, so the grid
        // does not recycle those views by type.
        if (null != records && position < (null == records ? 0 : records.size()) && position >= 0) {
            return records.get(position).getDataType().ordinal();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecordViewHolder holder;
        final int type = getItemViewType(position);
        if (convertView == null) {
            holder = new RecordViewHolder();
            convertView = inflater.inflate(R.layout.play_module_item_video_playback_grid, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
            holder.durationText = (TextView) convertView.findViewById(R.id.txt_video_duration);
            holder.startTimeText = (TextView) convertView.findViewById(R.id.txt_video_start_time);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.photo_checked);
            holder.downloadedIcon = (ImageView) convertView.findViewById(R.id.downloaded_icon);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.img_pic);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        LogUtil.d("VideoPlaybackAdapter getView()", "position:" + position + "========type:" + type);
        final RecordInfo recordInfo = getItem(position);
        AdapterRecordDataInfo recordDataInfo = getRecordDataInfo(position);
        holder.durationText.setText(formatDuration(recordInfo));
        holder.startTimeText.setText(formatStartTime(recordInfo));
        if (null != recordDataInfo && null != recordInfo) {
            final String imageUrl = recordInfo.getBackgroudThumbUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // A thumbnail reload starts only when the cell's stored URL or password differs,
                // which avoids restarting loads for unchanged cells as they scroll.
                if (isPasswordChanged(holder, devicePassword) || isImageUrlChanged(holder, imageUrl)) {
                    holder.thumbImage.setTag(R.id.play_module_image_url, imageUrl);
                    // Public cloud thumbnails are decoded with the device password, which is also
                    // tagged on the view for the next change check.
                    if(recordInfo.getType().equals(RecordInfo.RecordType.PublicCloud)) {
                        holder.thumbImage.setTag(R.id.play_module_password, devicePassword);
                        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);

                        ImageLoader.getInstance().init(config);
                        DHFileImageDecode.preparePassword(devicePassword);
                        // The callback runs after an asynchronous load, when the list may have
                        // been cleared or shortened, so it checks the position again before
                        // marking the row's thumbnail as loaded.
                        ImageLoader.getInstance().displayImage(imageUrl, holder.thumbImage, imageOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (null != records && records.size() != 0) {
                                    if (position < records.size() && position >= 0) {
                                        records.get(position).setThumbImageBackgroundLoaded(true);
                                    }
                                }
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        },new DHFileImageDecode(devicePassword,deviceSn));
                    } else {
                        // Other sources use the lazily built options and a decoder given only the
                        // serial.
                        ImageLoader.getInstance().displayImage(imageUrl,holder.thumbImage,getImageOptions(), new DHFileImageDecode(deviceSn));

                    }
                }
            }
            // In selection mode only public rows show a checkmark and a dimmed thumbnail when
            // selected.
            if(isSelectionMode()) {
                if(type == PublicCloudRecord.ordinal()) {
                    holder.checkedIcon.setAlpha(1.0f);
                    if(allSelected) {
                        // While everything is selected, each public row drawn is added to the map,
                        // so the map fills as rows are bound.
                        selectedUuids.put(recordInfo.getUuid(), true);
                        holder.checkedIcon.setVisibility(View.VISIBLE);
                        holder.thumbImage.setAlpha(0.66f);
                    } else {
                        holder.checkedIcon.setVisibility(isSelected(recordInfo.getUuid()) ? View.VISIBLE : View.GONE);
                        holder.thumbImage.setAlpha(isSelected(recordInfo.getUuid()) ? 0.66f : 1.0f);
                    }
                } else {
                    // Non-public rows are hidden while selecting; the branch below shows them
                    // again once the mode is left.
                    holder.container.setVisibility(View.GONE);
                }
            } else {
                if(type != PublicCloudRecord.ordinal()){
                    holder.container.setVisibility(View.VISIBLE);
                }

                holder.checkedIcon.setVisibility(View.GONE);
                holder.thumbImage.setAlpha(1.0f);
            }
            // The icon follows the flag set during addRecords, which only public records can have.
            holder.downloadedIcon.setVisibility((recordDataInfo.isPublicRecordDownLoaded() ? View.VISIBLE : View.GONE));

            String selectGroup = (String)parent.getTag(12345);
        }
        return convertView;
    }

    /**
     * Caches a cell's views; the same instance stays on a recycled cell through its tag.
     */
    static class RecordViewHolder {
        RelativeLayout container;
        TextView durationText;
        TextView startTimeText;
        ImageView checkedIcon;
        ImageView downloadedIcon;
        ImageView thumbImage;
    }

    static class HeaderViewHolder {
        TextView titleText;
    }

    /**
     * Matches are collected first and removed with removeAll, because removing inside the for-each
     * loop would break the iteration. The listener is not told.
     */
    public void removeLocalRecords() {
        if(null == records) {
            return;
        }
        List<AdapterRecordDataInfo> removedList = new ArrayList<AdapterRecordDataInfo>();
        for(AdapterRecordDataInfo dataInfo : records) {
            if(dataInfo.getDataType() == LocalRecord) {
                removedList.add(dataInfo);
            }
        }
        records.removeAll(removedList);
        resetLocalCount();
        notifyDataSetChanged();
    }

    /**
     * Works the same way for private cloud rows; selections hold only public uuids, so they are
     * unaffected.
     */
    public void removePrivateRecords() {
        if(null == records) {
            return;
        }
        List<AdapterRecordDataInfo> removedList = new ArrayList<AdapterRecordDataInfo>();
        for(AdapterRecordDataInfo dataInfo : records) {
            if(dataInfo.getDataType() == PrivateCloudRecord) {
                removedList.add(dataInfo);
            }
        }
        records.removeAll(removedList);
        resetPrivateCount();
        notifyDataSetChanged();
    }

    public int getPublicCount() {
        return publicCount;
    }

    public int getLocalCount() {
        return localCount;
    }

    /**
     * For each selected uuid, returns the first public row with that uuid. Uuids no longer in the
     * list are skipped, and the result follows the map's key order, not the grid order.
     */
    public ArrayList<RecordInfo> getSelectedRecords() {
        if(null == records || null == selectedUuids) {
            return new ArrayList<RecordInfo>();
        }
        ArrayList<RecordInfo> results = new ArrayList<RecordInfo>();
        for(String selected : selectedUuids.keySet()) {
            for(AdapterRecordDataInfo dataInfo : records) {
                if(dataInfo.getDataType() == PublicCloudRecord
                        && selected.equals(dataInfo.getRecordInfo().getUuid())) {
                    results.add(dataInfo.getRecordInfo());
                    break;
                }
            }
        }
        return results;
    }

    /**
     * Counts stored uuids, which in all-selected mode covers only public rows already drawn.
     */
    public boolean hasSelection() {
        return selectedUuids.size() > 0;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public int getPrivateCount() {
        return privateCount;
    }

    /**
     * Built on first use and reused afterwards; its settings match the constructor-built
     * imageOptions.
     */
    public DisplayImageOptions getImageOptions() {
        if(null == cachedImageOptions) {
            cachedImageOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(com.mm.logic.R.drawable.cloudstorage_body_lock_bg)
                    .showImageForEmptyUri(com.mm.logic.R.drawable.cloudstorage_body_lock_bg)
                    .showImageOnFail(com.mm.logic.R.drawable.cloudstorage_body_lock_bg)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        }
        return cachedImageOptions;
    }
}
