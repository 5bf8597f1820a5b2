/*
 * Provider at /commonModule/provider/FuncControlProvider exposing a single boolean query with no
 * arguments.
 */
package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IFuncControl extends IBaseProvider {
    boolean isFunctionEnabled();
}
