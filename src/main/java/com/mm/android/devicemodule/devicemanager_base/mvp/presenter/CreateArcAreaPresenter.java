/*
 * Presenter that creates, binds and deletes alarm areas through the model and routes each result
 * to the view. Every action shows a wait dialog, builds a one-shot LCBusinessHandler and passes it
 * to the matching model call. The handler hides the dialog on both outcomes and treats
 * message.what == 1 as success. On failure, arg1 3009 goes to onLoadFailed, and other codes go to
 * an action-specific fallback. The context from the constructor feeds each handler, and createArea
 * also uses it to resolve error tips.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CreateArcAreaConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CreateArcAreaModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ICreateArcAreaModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class CreateArcAreaPresenter<T extends CreateArcAreaConstract.View, M extends ICreateArcAreaModel> extends BasePresenter<T> implements CreateArcAreaConstract.Presenter{

    private Context context;
    private M model;

    public CreateArcAreaPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // The cast to M is unchecked, so whatever M is declared as, the instance held is a
        // CreateArcAreaModel.
        model = (M) new CreateArcAreaModel();
    }

    @Override
    public void deleteArc(ArcDeleteArcReq req) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message message) {
                // The dialog is closed before any branch runs, so the view never keeps it open
                // after a response.
                mView.get().hideProgressDialog();
                if (message.what == 1) {
                    // On success, message.obj is cast to Boolean and the view receives the delete
                    // outcome.
                    mView.get().onDeleteResult((Boolean) message.obj);
                } else {
                    if(message.arg1 == 3009) {
                        mView.get().onLoadFailed();
                    } else {
                        mView.get().hideProgress();
                    }
                }
            }
        };
        // The model receives the handler and later calls it back with the delete result.
        model.deleteArc(req, handler);
    }

    @Override
    public void bindAreaRoom(ArcDeviceReq req, AreaRoomBean bean) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message message) {
                mView.get().hideProgressDialog();
                if (message.what == 1) {
                    mView.get().onCreateResult((Boolean) message.obj);
                } else {
                    if(message.arg1 == 3009) {
                        mView.get().onLoadFailed();
                    } else {
                        // Failures other than 3009 are reported to the view through onAreaSaved
                        // rather than an error message.
                        mView.get().onAreaSaved();
                    }
                }
            }
        };
        model.bindAreaRoom(req, bean, handler);
    }

    @Override
    public void createArea(ArcCreateAreaReq req) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message message) {
                mView.get().hideProgressDialog();
                if (message.what == 1) {
                    // On success, message.obj is unboxed as the new area id, so any payload other
                    // than an Integer throws ClassCastException.
                    int id = (int) message.obj;
                    AreaRoomBean bean = new AreaRoomBean();
                    bean.setId(id);
                    // req is the captured method argument, so the displayed room keeps the name
                    // that was sent in the create request.
                    bean.setName(req.getRoomName());
                    bean.setMode("D");
                    bean.setEnable(true);
                    mView.get().showAreaRoom(bean);
                } else {
                    if(message.arg1 == 3009) {
                        mView.get().onLoadFailed();
                    } else {
                        // On the error path, message.obj is cast to BusinessException, and the
                        // context turns it into readable tip text.
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) message.obj, context), 0);
                        mView.get().showProgress();
                    }
                }
            }
        };
        model.createArea(req, handler);
    }
}
