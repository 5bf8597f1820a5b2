package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

/**
 * Resolved from "/MainModule/provider/DecodeProvider". It returns a Universal Image Loader decoder
 * type, so implementations depend on that library.
 */
public interface IDecode extends IBaseProvider {
    FileImageDecoder createImageDecoder(String imagePath, String cacheKey);
}
