/*
 * Gives other modules typed access to service implementations that live elsewhere, so callers
 * depend only on the interfaces declared in this package. A set of primary getters each build one
 * fixed route path with ARouter, call navigation() and cast the returned Object to the expected
 * interface. The remaining getters are aliases that just forward to a primary getter, so several
 * names share one path and one result. The class holds no fields, so nothing is cached here and
 * each call goes back to the router.
 */
package com.mm.android.unifiedapimodule;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.unifiedapimodule.channel.IChannelCache;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.unifiedapimodule.commonApi.ICloudRecordDownloadProvider;
import com.mm.android.unifiedapimodule.commonApi.IDMSSCompatible;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceAdd;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceCompatible;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceFun;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;
import com.mm.android.unifiedapimodule.commonApi.IDMSSMain;
import com.mm.android.unifiedapimodule.commonApi.IDMSSPlayCompatible;
import com.mm.android.unifiedapimodule.commonApi.IDecode;
import com.mm.android.unifiedapimodule.commonApi.IFuncControl;
import com.mm.android.unifiedapimodule.commonApi.IP2p;
import com.mm.android.unifiedapimodule.device.IDevice;
import com.mm.android.unifiedapimodule.device.IDeviceCache;
import com.mm.android.unifiedapimodule.evnetstatistics.IEventCollection;
import com.mm.android.unifiedapimodule.evnetstatistics.IEventStatistic;
import com.mm.android.unifiedapimodule.message.IMessage;
import com.mm.android.unifiedapimodule.message.IPushConfig;
import com.mm.android.unifiedapimodule.record.IRecord;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import com.mm.android.unifiedapimodule.user.IAccountCustom;
import com.mm.android.unifiedapimodule.user.IUser;

/**
 * Static accessors for the service provider interfaces (ARouter-based DI).
 * Each method resolves the provider instance from the route table.
 */
public class ProviderManager {

    /**
     * The path string is the only link to the implementation, so it must match the route the
     * providing module registers exactly; a provider of another type on this path makes the cast
     * throw ClassCastException. IAccountCustom is reachable on two paths, and no alias in this
     * class uses this LogicModule one.
     */
    public static IAccountCustom getLogicAccountCustomProvider() {
        return (IAccountCustom) ARouter.getInstance().build("/LogicModule/provider/AccountCustomProvider").navigation();
    }

    /**
     * The apiModule route for the same interface; getAccountCustomProvider forwards here, so code
     * using the generic name gets this route rather than the LogicModule one.
     */
    public static IAccountCustom getApiAccountCustomProvider() {
        return (IAccountCustom) ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }

    public static IAccountCustom getAccountCustomProvider() {
        return getApiAccountCustomProvider();
    }

    /**
     * Primary getter for IUser; getAccountProvider, getCloudAccountProvider, getCloudProvider,
     * getLoginProvider and getUploadProvider all forward here, so all six names return the same
     * route's result.
     */
    public static IUser getUserProvider() {
        return (IUser) ARouter.getInstance().build("/UserModule/provider/UserProvider").navigation();
    }

    public static IUser getAccountProvider() {
        return getUserProvider();
    }

    public static IUser getCloudAccountProvider() {
        return getUserProvider();
    }

    public static IUser getCloudProvider() {
        return getUserProvider();
    }

    public static IUser getLoginProvider() {
        return getUserProvider();
    }

    public static IUser getUploadProvider() {
        return getUserProvider();
    }

    /**
     * Primary getter for IApp, with three aliases below; getSaasService also calls it on each SaaS
     * lookup, so this route has to resolve before any SaaS provider can be chosen.
     */
    public static IApp getAppProvider() {
        return (IApp) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static IApp getAppInfoProvider() {
        return getAppProvider();
    }


    public static IApp getFileProvider() {
        return getAppProvider();
    }

    public static IApp getUiProvider() {
        return getAppProvider();
    }

    /**
     * getChannelProvider is the only alias for this channel cache route.
     */
    public static IChannelCache getChannelCacheProvider() {
        return (IChannelCache) ARouter.getInstance().build("/apiModule/provider/ChannelCacheProvider").navigation();
    }

    public static IChannelCache getChannelProvider() {
        return getChannelCacheProvider();
    }

    public static ICloudRecordDownloadProvider getCloudRecordDownloadProvider() {
        return (ICloudRecordDownloadProvider) ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }

    public static ICloudRecordDownloadProvider getDownloadProvider() {
        return getCloudRecordDownloadProvider();
    }

    /**
     * Four aliases forward here: getActivityProvider, getDMSSCompatible, getInstance and
     * getPageProvider.
     */
    public static IDMSSCompatible getDMSSCompatibleProvider() {
        return (IDMSSCompatible) ARouter.getInstance().build("/MainModule/provider/DMSSCompatibleProvider").navigation();
    }

    public static IDMSSCompatible getActivityProvider() {
        return getDMSSCompatibleProvider();
    }

    public static IDMSSCompatible getDMSSCompatible() {
        return getDMSSCompatibleProvider();
    }


    /**
     * Despite its name, this static method returns the IDMSSCompatible provider, not an instance
     * of this class.
     */
    public static IDMSSCompatible getInstance() {
        return getDMSSCompatibleProvider();
    }

    public static IDMSSCompatible getPageProvider() {
        return getDMSSCompatibleProvider();
    }

    public static IDMSSDeviceAdd getDeviceAddProvider() {
        return (IDMSSDeviceAdd) ARouter.getInstance().build("/deviceaddmodule/provider/DeviceAddProvider").navigation();
    }

    /**
     * Shares the DMSSDeviceModule prefix with getDMSSDeviceFunProvider but resolves a different
     * interface; getDeviceShareProvider is its alias.
     */
    public static IDMSSDeviceCompatible getDMSSDeviceCompatibleProvider() {
        return (IDMSSDeviceCompatible) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider").navigation();
    }

    public static IDMSSDeviceCompatible getDeviceShareProvider() {
        return getDMSSDeviceCompatibleProvider();
    }

    public static IDMSSDeviceFun getDMSSDeviceFunProvider() {
        return (IDMSSDeviceFun) ARouter.getInstance().build("/DMSSDeviceModule/provider/DMSSDeviceFunProvider").navigation();
    }

    /**
     * Six aliases forward here, from getConfigProvider to getSettingProvider, all returning this
     * MainModule local-data result.
     */
    public static IDMSSLocalData getDMSSLocalDataProvider() {
        return (IDMSSLocalData) ARouter.getInstance().build("/MainModule/provider/DMSSLocalDataProvider").navigation();
    }

    public static IDMSSLocalData getConfigProvider() {
        return getDMSSLocalDataProvider();
    }

    public static IDMSSLocalData getFeatureProvider() {
        return getDMSSLocalDataProvider();
    }

    public static IDMSSLocalData getLanModeProvider() {
        return getDMSSLocalDataProvider();
    }

    public static IDMSSLocalData getLayoutModeProvider() {
        return getDMSSLocalDataProvider();
    }

    public static IDMSSLocalData getLocalDataProvider() {
        return getDMSSLocalDataProvider();
    }

    public static IDMSSLocalData getSettingProvider() {
        return getDMSSLocalDataProvider();
    }

    /**
     * The most heavily aliased route: the fourteen getters that follow, from getBuildProvider to
     * getRouteProvider, all return this IDMSSMain result, so changing this path moves all of them
     * at once.
     */
    public static IDMSSMain getDMSSMainProvider() {
        return (IDMSSMain) ARouter.getInstance().build("/MainModule/provider/DMSSMainProvider").navigation();
    }

    public static IDMSSMain getBuildProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getAlarmBoxProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getAppConfigProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getCommonProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getDeviceConfigProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getDeviceListProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getEnvironmentProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getErrorCodeProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getErrorProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getErrorTipProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getMainProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getMediaProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getPlayProvider() {
        return getDMSSMainProvider();
    }

    public static IDMSSMain getRouteProvider() {
        return getDMSSMainProvider();
    }

    /**
     * getFragmentProvider and getScreenProvider forward here.
     */
    public static IDMSSPlayCompatible getDMSSPlayCompatibleProvider() {
        return (IDMSSPlayCompatible) ARouter.getInstance().build("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider").navigation();
    }

    public static IDMSSPlayCompatible getFragmentProvider() {
        return getDMSSPlayCompatibleProvider();
    }


    public static IDMSSPlayCompatible getScreenProvider() {
        return getDMSSPlayCompatibleProvider();
    }

    /**
     * Resolves a provider whose interface declares no methods beyond those it inherits.
     */
    public static IDecode getDecodeProvider() {
        return (IDecode) ARouter.getInstance().build("/MainModule/provider/DecodeProvider").navigation();
    }

    /**
     * The device cache comes from LogicModule while getDeviceProvider uses apiModule;
     * getDeviceInfoProvider is the alias for this one.
     */
    public static IDeviceCache getDeviceCacheProvider() {
        return (IDeviceCache) ARouter.getInstance().build("/LogicModule/provider/DeviceCacheProvider").navigation();
    }

    public static IDeviceCache getDeviceInfoProvider() {
        return getDeviceCacheProvider();
    }

    /**
     * getCapabilityProvider and getDevicePermissionProvider forward here.
     */
    public static IDevice getDeviceProvider() {
        return (IDevice) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    public static IDevice getCapabilityProvider() {
        return getDeviceProvider();
    }

    public static IDevice getDevicePermissionProvider() {
        return getDeviceProvider();
    }

    /**
     * getReportConfigProvider forwards here; statistics use a separate interface and route in
     * getStatisticsProvider.
     */
    public static IEventCollection getEventCollectionProvider() {
        return (IEventCollection) ARouter.getInstance().build("/EventCollectionModule/provider/EventCollectionProvider").navigation();
    }

    public static IEventCollection getReportConfigProvider() {
        return getEventCollectionProvider();
    }

    public static IFuncControl getFuncControlProvider() {
        return (IFuncControl) ARouter.getInstance().build("/commonModule/provider/FuncControlProvider").navigation();
    }

    /**
     * getDoorProvider and getPushProvider forward here and return IMessage; push settings come
     * from a separate IPushConfig route, and the similarly named getMessageService returns the
     * SaaS service instead.
     */
    public static IMessage getMessageProvider() {
        return (IMessage) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    public static IMessage getDoorProvider() {
        return getMessageProvider();
    }

    public static IMessage getPushProvider() {
        return getMessageProvider();
    }

    public static IP2p getP2pProvider() {
        return (IP2p) ARouter.getInstance().build("/apiModule/provider/P2PProvider").navigation();
    }

    public static IP2p getServerProvider() {
        return getP2pProvider();
    }

    /**
     * This path does not follow the Module/provider/Name pattern of the other routes, so it has to
     * be matched against its registration exactly as written.
     */
    public static IPushConfig getPushConfigProvider() {
        return (IPushConfig) ARouter.getInstance().build("/messageMoudle/pushconfig").navigation();
    }

    public static IRecord getRecordProvider() {
        return (IRecord) ARouter.getInstance().build("/apiModule/provider/RecordProvider").navigation();
    }

    public static ISaasService getSaasService() {
        // The cloud type is read fresh on every call, so a change in the IApp value switches the
        // route that later calls take; nothing keeps the earlier choice.
        int cloudType = getAppProvider().getCloudType();
        // cloud type 101 is served by the DCloud provider
        if (cloudType == 101) {
            return (ISaasService) ARouter.getInstance().build("/SaasModule/provider/DCloudProvider").navigation();
        }
        // Any other value, such as 0 or 102, falls through to this default route; both routes must
        // yield an ISaasService or the cast fails.
        return (ISaasService) ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
    }

    /**
     * The seven aliases from here to getUserApi all re-run getSaasService, so each call repeats
     * the cloud-type check rather than reusing an earlier provider.
     */
    public static ISaasService getBusinessProvider() {
        return getSaasService();
    }

    public static ISaasService getClientProvider() {
        return getSaasService();
    }

    public static ISaasService getLogProvider() {
        return getSaasService();
    }

    public static ISaasService getMessageService() {
        return getSaasService();
    }

    public static ISaasService getPlatformProvider() {
        return getSaasService();
    }

    public static ISaasService getRingProvider() {
        return getSaasService();
    }


    public static ISaasService getUserApi() {
        return getSaasService();
    }

    /**
     * Statistics come from apiModule under IEventStatistic, separate from the event collection
     * route.
     */
    public static IEventStatistic getStatisticsProvider() {
        return (IEventStatistic) ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    }
}
