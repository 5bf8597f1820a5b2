/*
 * Runs the page flow of adding a device. Each show method builds a page fragment, swaps it into
 * the R.id.adddevice_framelayout container with replace, records the swap on the back stack and
 * commits it with commitAllowingStateLoss. Some pages get a back-stack name from the public flag
 * strings, and a few also get a tag, so the pop methods can unwind to a named step and the toggle
 * methods can use findFragmentByTag to choose between going back to a guide and pushing it. Static
 * fields carry state between pages: the device in work, the config-way flags, and isWired, which
 * showConfigGuidePage sets from the model's device type.
 */
package com.mm.android.deviceaddphone.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep1GuideFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep2GateSelectFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep3TipLightFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep3UnPairFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep4PairingFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairFailedFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairSuccessFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep6DistributionAreaFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep7CreateAreaFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceAddModeDialogFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.VTOAbnormalFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_qrcard.ImportQRCodeDePwdFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.AppealCancelFragment;
import com.mm.android.deviceaddphone.p_scan.BindByOtherFragment;
import com.mm.android.deviceaddphone.p_scan.CloudLocalDifferentFragment;
import com.mm.android.deviceaddphone.p_scan.DeviceDisconnectFragment;
import com.mm.android.deviceaddphone.p_scan.DeviceTypeFragment;
import com.mm.android.deviceaddphone.p_scan.OfflineTipFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0ErrorFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1TipFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1ExceptionFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6EditSSIDFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6GateTipFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_softap.SoftApStep6EditSSIDTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2ErrorFragment;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

/**
 * Holds no instance state, because every member is static. The flags and fields below are
 * therefore shared by all pages and keep their values from one flow to the next unless they are
 * reset. Every swap targets the same container id, so the activity hosting these pages must have
 * R.id.adddevice_framelayout in its layout.
 */
public class AddDeviceHelper {

    // 通用  ##################################################################################################################################
    /**
     * 离线提示页面
     */
    public static void showOfflineTip(Fragment fragment) {
        // A new page instance is built on each call, even if an offline page is already somewhere
        // on the back stack, so repeated calls stack up separate entries.
        Fragment offlineTipFragment = OfflineTipFragment.newInstance();
        // getFragmentManager returns the manager that hosts the calling fragment. It is null while
        // that fragment is not attached, and the chained beginTransaction call then throws a
        // NullPointerException. Callers must therefore still be attached when they call in.
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        // replace takes out whatever page the container holds and adds the new page in its place.
        // The old page is kept by the back-stack entry rather than lost.
        fragmentTransaction.replace(R.id.adddevice_framelayout, offlineTipFragment);
        // This is an unnamed entry. The back key reverses the replace, but no pop method here can
        // target it by name; only a pop to an earlier named entry or single pops remove it.
        fragmentTransaction.addToBackStack(null);
        // Unlike commit, commitAllowingStateLoss does not throw when the activity has already
        // saved its state. In that case the swap may be lost if the activity is later restored.
        // Either way the transaction is scheduled and runs later on the main thread, not at once.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 扫描添加页面
     */
    public static void showAddScan(FragmentManager fragmentManager) {
        // Takes a FragmentManager instead of a Fragment, so code without a page fragment of its
        // own, such as the hosting activity, can open the scan page.
        Fragment addScanFragment = AddScanFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, addScanFragment);
        // The name lets exitScanFragment and popScanFragment return here. If the scan page is
        // pushed twice, two entries share this name, and popBackStack(name, 0) stops at the more
        // recent of them.
        fragmentTransaction.addToBackStack(scanFragmentFlag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Back-stack name for the scan page. It is never passed as a fragment tag, so
     * findFragmentByTag cannot find the scan page by it. The pop methods read its current value,
     * so it must equal the name used when the entry was pushed.
     */
    public static String scanFragmentFlag = "scan_fragment_flag";

    public static void exitScanFragment(FragmentManager fragmentManager){
        // AddDeviceModel is called before the pop is queued. Because popBackStack runs later on
        // the main thread, this call has returned before the scan page comes back on screen.
        AddDeviceModel.prepareBackToScan();
        // Flag 0, rather than POP_BACK_STACK_INCLUSIVE, keeps the named entry, so the scan page
        // ends on top and every page pushed after it is popped. When no entry carries this name,
        // nothing is popped.
        fragmentManager.popBackStack(scanFragmentFlag, 0);
    }

    /**
     * Performs the same unwind as exitScanFragment but skips AddDeviceModel.prepareBackToScan, so
     * the model is left exactly as the later pages set it.
     */
    public static void popScanFragment(FragmentManager fragmentManager){
        fragmentManager.popBackStack(scanFragmentFlag, 0);
    }

    /**
     * 添加编辑页面
     */
    public static void showAddEdit(Fragment fragment) {
        Fragment addEditFragment = AddEditFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, addEditFragment);
        // The name gives exitEditFragment a target to unwind to. As with the scan page, a second
        // push adds a second entry of the same name.
        fragmentTransaction.addToBackStack(editFragmentFlag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Back-stack name of the edit page. Within this class it is used only by showAddEdit and
     * exitEditFragment, and it is never set as a tag.
     */
    public static String editFragmentFlag = "edit_fragment_flag";

    public static void exitEditFragment(FragmentManager fragmentManager){
        // Follows the same order as exitScanFragment: the model is prepared for the edit page
        // first, then every page above the most recent edit entry is popped while the edit entry
        // itself stays.
        AddDeviceModel.prepareBackToEdit();
        fragmentManager.popBackStack(editFragmentFlag, 0);
    }

    /**
     * 在线搜索页面
     */
    public static void showOnlineSearch(FragmentManager fragmentManager) {
        // This unnamed entry can only be left by a back press or by a pop to an earlier named
        // entry such as the scan page.
        Fragment onlineSearchFragment = OnlineSearchFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, onlineSearchFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 无Wi-Fi时的在线搜索页面
     */
    public static void showOnlineSearchNoWifi(FragmentManager fragmentManager) {
        // Built and committed like showOnlineSearch, but with the page for the case without Wi-Fi.
        Fragment onlineSearchNoWifiFragment = OnlineSearchNoWifiFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, onlineSearchNoWifiFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 选择设备类型
     */
    public static void showDeviceType(Fragment fragment, boolean showCloudAdd) {
        // showCloudAdd is handed to the page factory as given; the helper itself does not read it.
        DeviceTypeFragment deviceTypeFragment = DeviceTypeFragment.newInstance(showCloudAdd);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, deviceTypeFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 初始化密码页面
     */
    public static void showInitPwd(Fragment fragment, DEVICE_NET_INFO_EX deviceNetInfoEx) {
        // The SDK net info object goes straight to the page factory. This class keeps no reference
        // to it after the call.
        Fragment initPwdFragment = InitPwdFragment.newInstanceWithNetInfo(deviceNetInfoEx);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, initPwdFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 初始化云接入页面
     */
    public static void showInitCloudAccess(Fragment fragment, String failedSn) {
        // The failed serial number is passed unchanged to newInstanceWithMac. No null or empty
        // check happens here.
        Fragment initCloudAccessFragment = InitCloudAccessFragment.newInstanceWithMac(failedSn);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, initCloudAccessFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 二维码导入页面
     */
    public static void showImportQrCodeDePwd(Fragment fragment, String sn) {
        // sn is handed to the page factory unchanged; this class checks neither null nor empty
        // values.
        Fragment qrcodeFragment = ImportQRCodeDePwdFragment.newInstance(sn);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, qrcodeFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 查看设备详情页
     */
    public static void showDeviceDetail(Fragment fragment) {
        // Shows the same page as showDeviceDetailByManager, with the manager taken from the
        // calling fragment.
        Fragment fragmentNew = DeviceDetailFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showDeviceDetailByManager(FragmentManager fragmentManager) {
        // For callers that hold only a manager. The swap, the unnamed entry and the commit match
        // showDeviceDetail step for step.
        Fragment fragmentNew = DeviceDetailFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * VTO异常页
     */
    public static void showVtoAbnormal(Fragment fragment) {
        // Swapped in and recorded like the detail page, as an unnamed entry above the caller.
        Fragment fragmentNew = VTOAbnormalFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示添加方式对话框
     */
    public static void showDeviceAddModeDialog(Fragment fragment) {
        // This page is shown as a dialog over the current page rather than swapped into the
        // container, so no back-stack entry is added here.
        DeviceAddModeDialogFragment dialogFragment = (DeviceAddModeDialogFragment) DeviceAddModeDialogFragment.newInstance();
        // show commits its own transaction under this tag string. No method in this class looks
        // the dialog up by that tag.
        dialogFragment.show(fragment.getFragmentManager(), "DeviceAddModeDialogFragment");
    }

    /**
     * 设备不在线提示页
     */
    public static void showDeviceDisconnect(Fragment fragment) {
        // Pushed as an unnamed entry, so the back key returns to the page that called it.
        DeviceDisconnectFragment disconnectFragment = DeviceDisconnectFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, disconnectFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 设备类型选择页
     */
    public static void showAddDeviceTypeSelect(Fragment fragment) {
        // Shows the same page as showTypeSelectPage, with the manager taken from the calling
        // fragment.
        Fragment fragmentNew = AddDeviceTypeSelectFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    // SmartConfig相关页面 ##################################################################################################################################
    public static String smartConfigStep0Flag = "smartconfig_step0_flag";

    /**
     * smartConfigStep0Flag is used both as the fragment tag and as the back-stack name. That lets
     * toggleSmartConfigStep0 find the page by tag and popSmartConfigStep0 unwind to it by name.
     */
    public static void showSmartConfigStep0(FragmentManager fragmentManager) {
        Fragment fragment = SmartConfigStep0Fragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragment, smartConfigStep0Flag);
        fragmentTransaction.addToBackStack(smartConfigStep0Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void popSmartConfigStep0(FragmentManager fragmentManager){
        // Pops every page above the most recent entry named with the step-0 flag.
        // showSmartConfigStep1FromManager names its entry with this flag too, so the pop can stop
        // at a step-1 page that was pushed that way.
        fragmentManager.popBackStack(smartConfigStep0Flag, 0);
    }

    /**
     * Tag and back-stack name given to step 1 when it is shown through showSmartConfigStep1.
     */
    public static String smartConfigStep1Flag = "smartconfig_step1_flag";

    public static void showSmartConfigStep1(Fragment fragment) {
        Fragment fragmentNew = SmartConfigStep1Fragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        // Here both the tag and the back-stack name are the step-1 flag, unlike in
        // showSmartConfigStep1FromManager.
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew, smartConfigStep1Flag);
        fragmentTransaction.addToBackStack(smartConfigStep1Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows the same step-1 page as showSmartConfigStep1 but tags and names the entry with
     * smartConfigStep0Flag. As a result, popSmartConfigStep1 does not reach it, while
     * popSmartConfigStep0 and toggleSmartConfigStep0 treat it as the step-0 entry.
     */
    public static void showSmartConfigStep1FromManager(FragmentManager fragmentManager) {
        Fragment fragmentNew = SmartConfigStep1Fragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew, smartConfigStep0Flag);
        fragmentTransaction.addToBackStack(smartConfigStep0Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void popSmartConfigStep1(FragmentManager fragmentManager){
        // Unwinds to the most recent entry named with the step-1 flag. In this class only
        // showSmartConfigStep1 pushes such an entry, so after a push through the manager variant
        // nothing is popped.
        fragmentManager.popBackStack(smartConfigStep1Flag, 0);
    }

    /**
     * Works as a switch. When a fragment tagged with the step-0 flag is known to the manager, the
     * stack unwinds back to it; otherwise a new step-0 page is pushed. The lookup goes by tag and
     * the pop by name, which works because the show methods set both to the same string. If the
     * tagged page is already on top, the pop removes nothing.
     */
    public static void toggleSmartConfigStep0(FragmentManager fragmentManager){
        if (fragmentManager.findFragmentByTag(smartConfigStep0Flag) != null) {
            popSmartConfigStep0(fragmentManager);
        }else{
            showSmartConfigStep0(fragmentManager);
        }
    }

    public static void showSmartConfigStep1Tip(Fragment fragment) {
        // Pushed unnamed above step 1, so a back press from the tip returns to step 1.
        Fragment fragmentNew = SmartConfigStep1TipFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showSmartConfigStep2(Fragment fragment, String ssid, String pwd) {
        // ssid and pwd reach the step-2 page as given. This helper neither checks them nor keeps
        // them.
        Fragment fragmentNew = SmartConfigStep2Fragment.newInstance(ssid, pwd);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * SmartConfig第0步出错页
     */
    public static void showSmartConfigStep0Error(Fragment fragment) {
        // Shows the same page as showSmartConfigError, reached from a fragment instead of a
        // manager.
        Fragment fragmentNew = SmartConfigStep0ErrorFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showSmartConfigStep3(Fragment fragment) {
        // Unnamed entry; popSmartConfigStep1 or popSmartConfigStep0 can unwind past it to the
        // matching named step.
        Fragment fragmentNew = SmartConfigStep3Fragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    // SoftAP相关页面 ##################################################################################################################################
    public static String softApStep1Flag = "softap_step1_flag";

    /**
     * Tags and names the guide with softApStep1Flag. toggleSoftApStep1Guide and
     * popBackToConfigStart both look it up by that tag.
     */
    public static void showSoftApStep1Guide(FragmentManager fragmentManager) {
        Fragment fragmentNew = SoftAPStep1GuideFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew, softApStep1Flag);
        fragmentTransaction.addToBackStack(softApStep1Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void popSoftApStep1Guide(FragmentManager fragmentManager){
        // Keeps the most recent SoftAP guide entry on top and pops every SoftAP page pushed after
        // it. With no such entry, nothing is popped.
        fragmentManager.popBackStack(softApStep1Flag, 0);
    }

    /**
     * If a SoftAP guide is still held by the manager, the stack goes back to it; otherwise a fresh
     * guide is pushed. Calling this twice in a row first pushes the guide and then leaves it on
     * top without change.
     */
    public static void toggleSoftApStep1Guide(FragmentManager fragmentManager){
        if (fragmentManager.findFragmentByTag(softApStep1Flag) != null) {
            popSoftApStep1Guide(fragmentManager);
        }else{
            showSoftApStep1Guide(fragmentManager);
        }
    }

    public static void showSoftApStep1Exception(Fragment fragment) {
        // Unnamed entry above the guide; the back key returns to the guide.
        Fragment fragmentNew = SoftAPStep1ExceptionFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Back-stack name for SoftAP step 3. The page gets no tag, so the name serves pops only.
     */
    public static String softApStep3Flag = "softap_step3_flag";

    public static void showSoftApStep3EditInfo(Fragment fragment) {
        Fragment fragmentNew = SoftAPStep3EditInfoFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        // Because of the name, popSoftApStep3EditInfo can return here from any later SoftAP step.
        fragmentTransaction.addToBackStack(softApStep3Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void popSoftApStep3EditInfo(FragmentManager fragmentManager){
        // Returns to the edit-info step and drops the SoftAP pages pushed after it. It does
        // nothing when no entry carries the name.
        fragmentManager.popBackStack(softApStep3Flag, 0);
    }

    /**
     * Back-stack name for the Wi-Fi config step. It is set without a tag.
     */
    public static String softApStep4Flag = "softap_step4_flag";

    public static void showSoftApStep4WifiConfig(Fragment fragment) {
        Fragment fragmentNew = SoftAPStep4WifiConfigFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(softApStep4Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void popSoftApStep4WifiConfig(FragmentManager fragmentManager){
        // For example, if the Wi-Fi list page and the SSID edit page were pushed after step 4,
        // both are popped and step 4 shows again, while the step-4 entry itself stays.
        fragmentManager.popBackStack(softApStep4Flag, 0);
    }

    public static void showSoftApStep5WifiList(Fragment fragment) {
        // Unnamed entry, so it is removed by popSoftApStep4WifiConfig along with any later pages.
        Fragment fragmentNew = SoftAPStep5ShowWifiListFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep6GateTip(Fragment fragment) {
        Fragment fragmentNew = SoftAPStep6GateTipFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }


    public static void showSoftApStep6EditSsidTip(Fragment fragment) {
        // Pushed above whichever page calls it; the SSID edit page is a separate entry, reached
        // through showSoftApStep6EditSsid.
        Fragment fragmentNew = SoftApStep6EditSSIDTipFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep6EditSsid(Fragment fragment) {
        Fragment fragmentNew = SoftAPStep6EditSSIDFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 自动配网
     */
    public static void showSoftApStep2AutoWifi(Fragment fragment) {
        // Unnamed entry; the back key returns to the page that called it.
        Fragment fragmentNew = SoftAPStep2AutoWifiFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep7ConfirmNet(Fragment fragment) {
        Fragment fragmentNew = SoftAPStep7ConfirmNetFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 自动配网出错页
     */
    public static void showSoftApStep2AutoWifiError(Fragment fragment) {
        // Pushed above the auto config page as its own entry, so a back press from the error
        // returns to that page.
        Fragment fragmentNew = SoftAPStep2AutoWifiErrorFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep2ManualWifiError(Fragment fragment) {
        Fragment fragmentNew = SoftAPStep2ManualWifiErrorFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 手动配网
     */
    public static void showSoftApStep2ManualWifi(Fragment fragment) {
        // Pushed as an unnamed entry, like the auto config page.
        Fragment fragmentNew = SoftAPStep2ManualWifiFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    // 以太网相关页面 ##################################################################################################################################
    public static String wiredStep1Flag = "wired_step1_flag";

    /**
     * Tags and names the cable guide with wiredStep1Flag. showConfigGuidePage and
     * toggleWiredStep1PowerTip both push the guide through here.
     */
    public static void showWiredStep1PowerTip(FragmentManager fragmentManager) {
        Fragment fragment = WiredStep1PowerTipFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragment, wiredStep1Flag);
        fragmentTransaction.addToBackStack(wiredStep1Flag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void popWiredStep1PowerTip(FragmentManager fragmentManager){
        // popBackToConfigStart falls back to this pop when it finds no SoftAP guide. It keeps the
        // wired guide and pops what came after it.
        fragmentManager.popBackStack(wiredStep1Flag, 0);
    }

    /**
     * Uses the same switch logic as toggleSmartConfigStep0, applied to the cable guide tag.
     */
    public static void toggleWiredStep1PowerTip(FragmentManager fragmentManager){
        if (fragmentManager.findFragmentByTag(wiredStep1Flag) != null) {
            popWiredStep1PowerTip(fragmentManager);
        }else{
            showWiredStep1PowerTip(fragmentManager);
        }
    }

    public static void showWiredStep2Error(Fragment fragment) {
        // Unnamed entry above the wired guide, so popWiredStep1PowerTip removes it.
        Fragment fragmentNew = WiredStep2ErrorFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    // 报警配件相关页面 ##################################################################################################################################
    public static String detectorGateSelectFlag = "detector_gate_select_flag";

    public static void showDetectorStep1Guide(Fragment fragment) {
        Fragment fragmentNew = AddDetectorStep1GuideFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showDetectorStep2GateSelect(Fragment fragment) {
        Fragment fragmentNew = AddDetectorStep2GateSelectFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        // Named with detectorGateSelectFlag, so a pop by that name with flag 0 brings gate
        // selection back on top. The page gets no tag.
        fragmentTransaction.addToBackStack(detectorGateSelectFlag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showDetectorStep3TipLight(Fragment fragment) {
        Fragment fragmentNew = AddDetectorStep3TipLightFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showDetectorStep3UnPair(Fragment fragment) {
        Fragment fragmentNew = AddDetectorStep3UnPairFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showDetectorStep4Pairing(Fragment fragment) {
        Fragment fragmentNew = AddDetectorStep4PairingFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showDetectorStep5PairSuccess(Fragment fragment, AlarmPartEntity alarmPartEntity) {
        // The paired part entity is passed to the success page factory as given.
        Fragment fragmentNew = AddDetectorStep5PairSuccessFragment.newInstance(alarmPartEntity);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showDetectorStep5PairFailed(Fragment fragment) {
        Fragment fragmentNew = AddDetectorStep5PairFailedFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showDetectorStep6DistributionArea(Fragment fragment, ArrayList<AreaRoomBean> aList) {
        // The area list reference goes to the page factory unchanged; no null or empty check
        // happens here.
        Fragment fragmentNew = AddDetectorStep6DistributionAreaFragment.newInstance(aList);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showDetectorStep7CreateArea(Fragment fragment) {
        // Unnamed entry above the area page, so the back key returns to area distribution.
        Fragment fragmentNew = AddDetectorStep7CreateAreaFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * A device shared between pages through a static field. This class neither sets nor reads it,
     * so its value comes entirely from the pages that use it.
     */
    public static Device currentDevice;

    /**
     * Process-wide flags of the config way in use. They keep their values across separate runs
     * of the flow until resetAddFlowFlags sets all four back to false.
     */
    public static boolean isConnectedDeviceAdd = false;
    public static boolean isApConfig = false;
    public static boolean isWifiConfig = false;
    public static boolean isWiredConfig = false;

    /**
     * Clears only the four config-way flags. isWired and currentDevice are left as they are, and
     * neither restartAddFlow nor exitScanFragment calls this method, so the flags survive those
     * actions.
     */
    public static void resetAddFlowFlags(){
        isConnectedDeviceAdd = false;
        isApConfig = false;
        isWifiConfig = false;
        isWiredConfig = false;
    }

    /**
     * Set while a wired device is configured from its settings (entry 106 with isWired): the
     * detail page then only builds the device, without logging in.
     */
    public static boolean isWired = false;

    /**
     * The config guide (entry 106): the cable guide for a wired device, else smart config.
     */
    public static void showConfigGuidePage(FragmentManager fragmentManager) {
        // Set on each call from the model's device type. Because equals is called on the constant,
        // a null device type gives false and leads to smart config. The value then stays until the
        // next call or until other code changes it; resetAddFlowFlags does not clear it.
        isWired = AddDeviceModel.DEVICE_TYPE_WIRED.equals(AddDeviceModel.getInstance().getDeviceType());
        if (isWired) {
            // Both guides are pushed with a tag, so the matching toggle and pop methods can find
            // whichever one was shown.
            showWiredStep1PowerTip(fragmentManager);
        } else {
            showSmartConfigStep0(fragmentManager);
        }
    }

    public static void showTypeSelectPage(FragmentManager fragmentManager) {
        // A manager-based twin of showAddDeviceTypeSelect, for callers without a page fragment.
        Fragment fragmentNew = AddDeviceTypeSelectFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showSmartConfigError(FragmentManager fragmentManager) {
        // A manager-based twin of showSmartConfigStep0Error; it shows the same error page.
        Fragment fragmentNew = SmartConfigStep0ErrorFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Starts the flow again from its first page: every page above it goes, and what the scan
     * and later steps collected is dropped.
     */
    public static void restartAddFlow(FragmentManager fragmentManager) {
        // The model call runs even when the back stack is empty and nothing can be popped.
        AddDeviceModel.prepareBackToScan();
        // getBackStackEntryAt(0) would throw on an empty stack, so the count is checked first.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Pops by the id of the bottom entry with flag 0, so that entry's page stays and
            // everything above it goes. For example, with entries for the scan page, the type list
            // and the SoftAP guide, the type-list and guide entries are removed and the scan page
            // shows.
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), 0);
        }
    }

    /** Back to the page before the config guide (the type list or the scan). */
    public static void backToTypeSelect(FragmentManager fragmentManager) {
        // A single pop of the top entry. It lands on the type list or the scan page only when the
        // config guide is on top; from deeper pages it goes back just one step.
        fragmentManager.popBackStack();
    }

    public static void popBackForWiredConfig(FragmentManager fragmentManager) {
        // Also a single pop of the top entry, with the same effect as backToTypeSelect.
        fragmentManager.popBackStack();
    }

    /** Back to the guide of the config way in use (SoftAP or cable). */
    public static void popBackToConfigStart(FragmentManager fragmentManager) {
        // The SoftAP tag is checked first. When it is absent, the wired pop runs anyway; if no
        // wired guide exists either, no entry matches the name and nothing is popped.
        if (fragmentManager.findFragmentByTag(softApStep1Flag) != null) {
            popSoftApStep1Guide(fragmentManager);
        } else {
            popWiredStep1PowerTip(fragmentManager);
        }
    }

    /** Shows the text of a code that names no device. */
    public static void goScanResultPage(Fragment fragment, String result) {
        // Shows a dialog over the current page with the result text and a confirm button that has
        // a null listener; the page stack is not touched. fragment.getActivity() returns null once
        // the fragment is detached.
        new CommonAlertDialog.Builder(fragment.getActivity()).setMessage(result)
                .setPositiveButton(R.string.common_confirm, null).show();
    }

    public static void showAddHelp(Fragment fragment) {
        // The return value of createPopWindow is not used here, and nothing is pushed on the back
        // stack.
        new PopWindowFactory().createPopWindow(fragment.getActivity(), PopWindowFactory.PopWindowType.OPTION1);
    }

    /** The help and support page. */
    public static void gotoContactUs(Fragment fragment) {
        // Opens another module's activity through ARouter by route path, passing an int extra
        // under the key directP. ARouter resolves the path string as written, so it must match the
        // target's registered route character for character.
        ARouter.getInstance().build("/MainModule/activity/ FagActivity").withInt("directP", 11).navigation(fragment.getActivity());
    }

    public static void showAppealCancel(Fragment fragment) {
        // Unnamed entry above the caller, like most pages in the scan flow.
        Fragment fragmentNew = AppealCancelFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showCloudDeviceImport(FragmentManager fragmentManager) {
        // A manager-based entry to cloud import, so it can be opened without a page fragment.
        Fragment fragmentNew = CloudDeviceImportFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showCloudLocalDifferent(Fragment fragment) {
        // Pushed as an unnamed entry; the back key returns to the calling page.
        Fragment fragmentNew = CloudLocalDifferentFragment.newInstance();
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showBindByOther(Fragment fragment, String sn) {
        // sn reaches the page factory unchanged; no null or empty check happens here.
        Fragment fragmentNew = BindByOtherFragment.newInstance(sn);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.adddevice_framelayout, fragmentNew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
