package com.mm.android.mobilecommon.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A provider that ARouter creates and initialises through its route; uninit releases what init
 * set up.
 */
public interface IBaseProvider extends IProvider {
    void uninit();
}
