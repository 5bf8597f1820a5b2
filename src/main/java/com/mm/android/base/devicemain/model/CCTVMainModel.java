/*
 * Runs the main screen's platform queries off the calling thread. Each method wraps one provider
 * call in a BaseRxOnSubscribe task and hands it to a single RxThread that is created lazily and
 * shared by every method of an instance. Results go back as a Message with what 1 posted to the
 * caller's Handler, when one is given. loadEngineerRank instead stores its list in the app
 * provider. Callers therefore see results only later, on the Handler's thread.
 */
package com.mm.android.base.devicemain.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.GreyReleaseBean;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class CCTVMainModel implements ICCTVMainModel {
    /**
     * It is volatile so the double-checked locking in getThread never lets another thread see a
     * half-built RxThread.
     */
    private volatile RxThread rxThread;

    @Override
    public void queryUpdatePlatform(final String mAddress, final String mPassword,final Handler callback) {
        BaseRxOnSubscribe platformHttpRoute = new BaseRxOnSubscribe(callback) {

            @Override
            public void doTask() throws BusinessException {
                // 15000 is the timeout passed to the provider. It is the same value most queries
                // here use.
                UpdatePlatformInfo platformInfo = ProviderManager.getPlatformProvider().queryPlatformUpdate(mAddress, mPassword, 15000);
                if (callback != null) {
                    // The Message carries platformInfo as its obj, and the Handler's own thread
                    // handles it, not the worker thread.
                    callback.obtainMessage(1, platformInfo).sendToTarget();
                }
            }
        };
        getThread().createThread(platformHttpRoute);
    }
   @Override
   public void loadEngineerRank(final Context context){
       // No Handler is passed, because the result is stored in the app provider and never posted
       // back.
       BaseRxOnSubscribe getUniMsgInfoRoute = new BaseRxOnSubscribe(null) {
           @Override
           public void doTask() throws BusinessException {
               final UniUserInfo uniUserInfo = ProviderManager.getUserProvider().getUniUserInfo();
               String account = "";
               // The account is the email unless the email is empty and a phone exists. For
               // example, email "" with phone "555" picks "555", while email "" with phone ""
               // keeps the empty email.
               if (TextUtils.isEmpty(uniUserInfo.getEmail()) && !TextUtils.isEmpty(uniUserInfo.getPhone())) {
                   account = uniUserInfo.getPhone();
               } else {
                   account = uniUserInfo.getEmail();
               }
               List<ShowEngineerRankBean> engineerRankBean = ProviderManager.getPlatformProvider().queryEngineerRankList(account, 15000);
               // A null result is swapped for an empty list, so the app provider always gets a
               // non-null list.
               if (engineerRankBean != null) {
                   ProviderManager.getAppProvider().setEngineerRankList(engineerRankBean);
               }else{
                   ProviderManager.getAppProvider().setEngineerRankList(new ArrayList<ShowEngineerRankBean>());
               }
           }
       };
       getThread().createThread(getUniMsgInfoRoute);
  }

   @Override
   public void checkGreyRelease(final String mAddress, final String mPassword, final String greyCode,final Handler callback){
       BaseRxOnSubscribe greyRoute = new BaseRxOnSubscribe(callback) {
           @Override
           public void doTask() throws BusinessException {
               // The query takes a list of codes, so the single greyCode is wrapped in a
               // one-element list.
               List<String> list = new ArrayList<String>();
               list.add(greyCode);
               List<GreyReleaseBean> greyReleaseBean = ProviderManager.getPlatformProvider().queryGreyReleaseList(mAddress, mPassword,list, 15000);
               if (greyReleaseBean != null && greyReleaseBean.size() > 0) {
                   for (GreyReleaseBean releaseBean : greyReleaseBean) {
                       // A match needs a code equal to the fixed literal, ignoring case, and
                       // isGrey true. The message has what 1 and no obj, and the break sends at
                       // most one message. If nothing matches, the Handler gets no message at all.
                       if (releaseBean != null && "202106301AL".equalsIgnoreCase(releaseBean.getCode()) && releaseBean.isGrey()) {
                           if (callback != null) {
                               callback.obtainMessage(1).sendToTarget();
                           }
                           break;
                       }
                   }
               }
           }
       };
       getThread().createThread(greyRoute);
   }
   @Override
   public void queryBooleanFlag(final String accessAddr, final String appKey,final Handler callback){
       BaseRxOnSubscribe booleanFlag = new BaseRxOnSubscribe(callback){

           @Override
           public void doTask() throws BusinessException {
               // The primitive result is autoboxed to a Boolean to become the Message's obj.
               boolean value = ProviderManager.getPlatformProvider().queryFlag(accessAddr,appKey,15000);
               if (callback != null) {
                   callback.obtainMessage(1, value).sendToTarget();
               }
           }
       };
       getThread().createThread(booleanFlag);
   }
   @Override
   public void loadUserInfo(final String access_token, final String userId, final String mAddress, final String mPassword,final Handler callback){
       BaseRxOnSubscribe getUniMsgInfoRoute = new BaseRxOnSubscribe(callback) {
           @Override
           public void doTask() throws BusinessException {
               // 10000*12 is a 120000 timeout, eight times the 15000 the other queries use.
               UniUserInfo userInfoBean = ProviderManager.getPlatformProvider().queryUserInfoByDevice(access_token, userId, mAddress, mPassword,10000*12);
               if (callback != null) {
                   callback.obtainMessage(1, userInfoBean).sendToTarget();
               }
           }
       };
       getThread().createThread(getUniMsgInfoRoute);
   }

    /**
     * Fetches update and advert info with a 15000 timeout; the result reaches callback with what ==
     * 1 when callback is set.
     */
    @Override
    public void queryUpdateAndAd(final Handler callback) {
        BaseRxOnSubscribe updateAndAdRoute = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                UpdateAndAdInfo updateAndAdInfo = ProviderManager.getPlatformProvider().queryUpdateAndAd(15000);
                if (callback != null) {
                    callback.obtainMessage(1, updateAndAdInfo).sendToTarget();
                }
            }
        };
        getThread().createThread(updateAndAdRoute);
    }

    /**
     * Double-checked locking builds the RxThread at most once, even when several threads call this
     * at the same time. The lock is the BaseProvider class object, so creation is serialised with
     * any other code that locks that class. The method is protected, so a subclass can supply its
     * own IThread.
     */
    protected IThread getThread() {
        if (rxThread == null) {
            synchronized (BaseProvider.class) {
                if (rxThread == null) {
                  rxThread = new RxThread();
                }
            }
        }
        return rxThread;
    }

}
