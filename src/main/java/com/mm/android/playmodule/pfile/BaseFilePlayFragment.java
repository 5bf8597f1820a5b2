/*
 * Abstract base fragment for file playback that takes its play behaviour from the base play
 * fragment and ignores the window indexes and protocol sent to showWindowList.
 */
package com.mm.android.playmodule.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.constract.BaseFilePlayConstract;

import java.util.List;

public abstract class BaseFilePlayFragment<T extends BaseFilePlayConstract.Presenter> extends BasePlayFragment<T> implements BaseFilePlayConstract.View {

    @Override
    public void showWindowList(List<Integer> indexes, String protocol) {
    }
}
