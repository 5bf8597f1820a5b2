/*
 * Channel-cache contract resolved by getChannelCacheProvider and getChannelProvider;
 * getChannelInfo declares the checked BusinessException, so its callers must catch or rethrow it.
 */
package com.mm.android.unifiedapimodule.channel;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.exception.BusinessException;

public interface IChannelCache extends IBaseProvider {
    UniChannelLatestMessageParams getLatestMessageParams(String deviceId, boolean includeSubStream);

    UniChannelInfo getChannelInfo(String deviceId, int channelId) throws BusinessException;
}
