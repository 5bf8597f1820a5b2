package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Resolved from "/MainModule/provider/DecodeProvider".
 */
public interface IDecode extends IBaseProvider {
}
