package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AddDetectorStep6DistributionAreaConstract {

    interface View extends IBaseView {

        /**
         * @param areas 设备区域数据集合
         * @Function 显示区域列表
         */
        void showAreaList(List<AreaRoomBean> areas);
    }

    /**
     * addArea and removeArea change the selection using AreaRoomBean items from the list given to
     * showAreaList.
     */
    interface Presenter extends IBasePresenter {

        /**
         * @param area 设备区域数据类
         * @Function 添加区域
         */
        void addArea(AreaRoomBean area);

        /**
         * @param area 设备区域数据类
         * @Function 移除区域
         */
        void removeArea(AreaRoomBean area);

    }
}
