package com.mm.android.base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.base.mvp.constract.NewHelperSearchConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;
import java.util.Locale;

/**
 * The help search (NewHelperSearchActivity): the keyword, with the app's version and the phone's language,
 * goes to the cloud's help search (ISaasService.searchHelperList), which answers how many help pages of
 * each help type match; a failed search shows the no-result view.
 */
public class NewHelperPresenter<T extends NewHelperSearchConstract.View> extends BasePresenter<T>
        implements NewHelperSearchConstract.Presenter {
    private final Context context;
    private final RxThread rxThread = new RxThread();

    public NewHelperPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /** keyword: the text searched for; version: the app's version name. */
    @Override
    public void search(final String keyword, final String version) {
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            @SuppressWarnings("unchecked")
            public void handleBusiness(Message msg) {
                T view = mView.get();
                if (view == null) {
                    return;
                }
                if (msg.what == 1) {
                    view.showSearchResults((List<HelperSearchResultWrap>) msg.obj);
                } else {
                    view.showNoResult();
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String language = Locale.getDefault().getLanguage();
                getHander().obtainMessage(1, ProviderManager.getSaasService().searchHelperList(keyword, version, language, 10000)).sendToTarget();
            }
        });
    }
}
