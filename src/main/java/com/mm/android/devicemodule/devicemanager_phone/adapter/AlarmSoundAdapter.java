/*
 * Lists ringtone entries by name and marks one row with a check image, the row whose position
 * equals selectedPosition. A tap on another row moves the mark there and redraws the list; callers
 * read the choice with getSelectedPosition or preset it with setSelectedPosition.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

public class AlarmSoundAdapter extends DHBaseAdapter<RingstoneConfig.RingBean> {

    //选中按钮的位置
    private int selectedPosition;
    /**
     * selectedPosition starts at 0, so the first row is marked until it is set or another row is
     * tapped.
     */
    public AlarmSoundAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, RingstoneConfig.RingBean data, final int position, ViewGroup layout) {
        TextView ringName = (TextView) viewHolder.findViewById(R.id.ring_name);
        final ImageView ringSelected = (ImageView) viewHolder.findViewById(R.id.sound_select);
        //设置铃声文件名称
        String name = data.getName();
        ringName.setText(name);
        // Reset on every bind so only the selected row ends up with a visible mark, whatever this
        // view showed before.
        ringSelected.setVisibility(View.INVISIBLE);
        //设置每个item的位置时，根据当前选中位置判断显示对号
        if(position == selectedPosition){
            ringSelected.setVisibility(View.VISIBLE);
        }

        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击的位置与之前记录的位置不同，显示新位置的对号、清除旧位置的对号
                if(selectedPosition != position){
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 获取选中位置的index
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 设置选中的索引位置
     */
    public void setSelectedPosition(int position) {
        // Does not redraw; if the list is already showing, the caller must refresh it. A value
        // outside the list's range leaves no row marked.
        selectedPosition = position;
    }

}
