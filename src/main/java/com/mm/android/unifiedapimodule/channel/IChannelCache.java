package com.mm.android.unifiedapimodule.channel;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * The interface leaves T open. ProviderManager hands this out as a raw type, so those callers see
 * loadChannelData return Object.
 */
public interface IChannelCache<T> extends IBaseProvider {
    T loadChannelData(String deviceId, String username) throws BusinessException;

    UniChannelLatestMessageParams getLatestMessageParams(String deviceId, boolean includeSubStream);

    UniChannelInfo getChannelInfo(String deviceId, int channelId) throws BusinessException;
}
