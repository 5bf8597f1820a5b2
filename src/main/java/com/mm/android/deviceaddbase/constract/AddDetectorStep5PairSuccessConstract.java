package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface AddDetectorStep5PairSuccessConstract {

    /**
     * showAreaIndex takes an index into the list from getAreaList, so both must refer to the same
     * list order.
     */
    interface View extends IBaseView {

        /**
         * @param name 区域名称
         * @Function 展示区域名称
         */
        void showAreaName(String name);

        /**
         * @param index 区域下标
         * @Function 显示选择的区域
         */
        void showAreaIndex(int index);

        /**
         * @Function 显示成功
         */
        void showSuccess();

        /**
         * @param count
         * @Function 显示区域数量
         */
        void showAreaCount(int count);
    }

    /**
     * createArea makes a new area by name, and selectArea takes an entry from getAreaList.
     * saveArea stores the setting and finishSetup ends the step.
     */
    interface Presenter extends IBasePresenter {

        /**
         * @param name 区域名称
         * @Function 创建区域
         */
        void createArea(String name);

        /**
         * @Function 获取区域列表数据
         */
        ArrayList<AreaRoomBean> getAreaList();

        /**
         * @param areaRoomBean 区域bean类
         * @Function 选择区域
         */
        void selectArea(AreaRoomBean areaRoomBean);

        /**
         * @Function 完成设置
         */
        void finishSetup();

        /**
         * @Function 保存配置
         */
        void saveArea();
    }
}
