package com.mm.android.mobilecommon.mm.params;

/**
 * The encoding capabilities of a channel: of its main stream and of its extra stream.
 */
public class EncodeCapabilities {

    public EncodeCapOption[] mainFormat = {new EncodeCapOption()};
    public EncodeCapOption[] extraFormat = {new EncodeCapOption()};
}
