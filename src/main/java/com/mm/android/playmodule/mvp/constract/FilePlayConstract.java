/*
 * Adds only setFilePosition to the file play View; the Presenter is the base file play one,
 * unchanged.
 */
package com.mm.android.playmodule.mvp.constract;

public class FilePlayConstract {
    public interface View extends BaseFilePlayConstract.View {
        void setFilePosition(int windowSeq);
    }
    public interface Presenter extends BaseFilePlayConstract.Presenter {

    }
}
