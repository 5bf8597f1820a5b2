/*
 * Opens web pages in CommonWebViewActivity: the help page, a channel's cloud-storage order details
 * and the user's order list. Each URL uses the host stored in SharedPreferAppUtility, a page path,
 * and query parameters for the client id, the account username, the device and the language. The
 * target screen gets its settings through intent extras: "URL", "HELP", "title_center" and, for
 * the order pages, "needClose".
 */
package com.mm.android.base.utils;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

public class WebviewHelper {
    /**
     * 跳转到帮助页面
     *
     * @param activity
     */
    public static void openHelpPage(Activity activity) {
        // The language code is used twice: in the page file name and in the lan parameter.
        String currentLang = LanguageHelper.getLanguage(activity);
        String helpPath =
                "https://" + SharedPreferAppUtility.getInstance().getViewWeb_Addr()
                        + "/Base_dmssbaseapp_viewWeb/help_"
                        + currentLang + ".html?lan=" + currentLang;
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", helpPath);
        intent.putExtra("HELP", false);
        intent.putExtra("title_center", R.string.fun_help);
        activity.startActivity(intent);
    }

    /**
     * Looks up the channel in the account's local database by serial number and channel number. It
     * builds a URL from the stored entity, not from the arguments, and starts the web screen
     * titled with the channel's name.
     */
    public static void openCloudOrderDetails(Activity activity, int channelNo, String deviceSN) {
        ChannelDao channelDao =
                ChannelDao.getInstance(activity, ProviderManager.getApiAccountCustomProvider().getUsername(3));
        ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceSN, channelNo);
        // An unknown channel opens nothing, and the caller gets no sign of it.
        if (channelEntity == null) {
            return;
        }
        int cloudState = channelEntity.getCloudState();
        String currentLang = LanguageHelper.getLanguage(activity);
        String orderDetailsPath =
                "https://" + SharedPreferAppUtility.getInstance().getViewWeb_Addr()
                        + "/Base_dmssbaseapp_viewWeb/cloudPage.html?client-id="
                        + OEMMoudle.instance().getClientId() + "&";
        orderDetailsPath += UIUtility.getUsernameParam() + ProviderManager.getApiAccountCustomProvider().getUsername(3);
        orderDetailsPath += "&device=" + channelEntity.getDeviceSN();
        orderDetailsPath += "&channel=" + channelEntity.getNum();//设备id、state等的获取
        // A "0" is put before the state, so cloud state 2 is sent as "02".
        orderDetailsPath += "&state=" + "0" + cloudState;
        // The language suffix goes straight after the code, and the app and project ids are fixed.
        orderDetailsPath += "&lan=" + currentLang + LanguageHelper.getLanguageSuffix()
                + "&appId=dmssbaseapp&projectId=Base";

        Intent intent = new Intent(activity, CommonWebViewActivity.class);

        intent.putExtra("WEBTITLE", channelEntity.getName());
        intent.putExtra("URL", orderDetailsPath);
        intent.putExtra("HELP", true);
        intent.putExtra("title_center", R.string.cloud_storage_order_details);
        intent.putExtra("needClose", true);
        activity.startActivity(intent);
    }

    /**
     * Builds the same query as the order details page but with no device, channel or state, and no
     * web title extra.
     */
    public static void openMyOrderPage(Activity activity) {
        String currentLang = LanguageHelper.getLanguage(activity);
        String orderDetailsPath =
                "https://" + SharedPreferAppUtility.getInstance().getViewWeb_Addr()
                        + "/Base_dmssbaseapp_viewWeb/orderPage.html?client-id="
                        + OEMMoudle.instance().getClientId() + "&";
        orderDetailsPath += UIUtility.getUsernameParam() + ProviderManager.getApiAccountCustomProvider().getUsername(3);
        orderDetailsPath +=
                "&lan=" + currentLang + LanguageHelper.getLanguageSuffix()
                        + "&appId=dmssbaseapp&projectId=Base";
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("URL", orderDetailsPath);
        intent.putExtra("HELP", true);
        intent.putExtra("title_center", R.string.cloud_storage_my_order);
        intent.putExtra("needClose", true);
        activity.startActivity(intent);
    }
}
