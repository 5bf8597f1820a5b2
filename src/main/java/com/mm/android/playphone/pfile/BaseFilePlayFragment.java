/*
 * Base for file-playback fragments that gives three of its four playback-view callbacks empty
 * bodies. The fourth, the end-of-playback callback, forwards to onFileEnd, so subclasses override
 * only what they need.
 */
package com.mm.android.playphone.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.constract.BaseFilePlayConstract;

import java.util.Date;
import java.util.List;

/**
 * 文件播放页面的基类
 */
public abstract class BaseFilePlayFragment<T extends BaseFilePlayConstract.Presenter> extends BasePlayFragment<T> implements BaseFilePlayConstract.View{

    @Override
    public void showWindowList(List<Integer> list, String name) {

    }

    @Override
    public void onPlaybackState(int state, int channel, int position) {
    }

    /** A file that played to its end. */
    @Override
    public void onPlaybackEnd() {
        onFileEnd();
    }

    @Override
    public void setPlaybackTime(Date time) {
    }
}
