/*
 * Turns a scanned or imported QR string into device-add state on the shared AddDeviceModel
 * singleton, then moves the view to its next step. saveScanCode sorts the raw text with
 * ImportQRCaredHelper. For device codes it calls parseScanString, which splits the text into
 * serial, type and code. handleScanResult then picks a cloud, LAN or local path from the login
 * token, a saved country choice and whether the item is a part. Asynchronous checks reply on
 * Handlers, and those replies call handleDeviceType and checkDeviceOnline to go on or stop.
 * handleScanIntent decodes a QR from a gallery image on a worker thread and posts the outcome to
 * importHandler.
 */
package com.mm.android.deviceaddbase.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.deviceaddbase.constract.ScanConstract;
import com.mm.android.deviceaddbase.helper.ImportQRCaredHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Every view call goes through mView.get(), inherited from BasePresenter. Scan state is read from
 * and written to AddDeviceModel.getInstance(), so each step sees what an earlier step stored
 * there.
 */
public class ScanPresenter<T extends ScanConstract.View, M extends AddDeviceModel> extends BasePresenter<T> implements ScanConstract.Presenter {

    /**
     * Used for the dialog builder, resources, shared preferences, the content resolver and the
     * alarm part DAO, so it must stay valid while the presenter is in use.
     */
    Context context;
    // 不需要判断对码状态的触发逻辑标签
    private static String excludedModelTag = "AMC503";

    /**
     * Built with new, not taken from getInstance(). It serves only the queries (isDeviceAdded,
     * checkSnBind, checkLanLogin, the online checks and the part limit); the scanned values
     * themselves go through getInstance().
     */
    M deviceModel = (M) new AddDeviceModel();

    /**
     * Logs the singleton as it stands on entry, which shows any values left over from an earlier
     * scan.
     */
    public ScanPresenter(T view, Context context) {
        super(view);
        this.context = context;
        LogHelper.d("blue", "ScanPresenter Info = "+ AddDeviceModel.getInstance().toString(), null);
    }

    /**
     * Replaced by a new LCBusinessHandler on each cloud bind check in handleScanResult, so only
     * the latest request's handler is kept here.
     */
    private Handler businessHandler;

    /**
     * Receives the reply from checkLanLogin. what 1 asks for the login dialog; every other value
     * continues as a local add.
     */
    Handler localCheckHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // The progress dialog is hidden before the login dialog, so the two never overlap.
            if (msg.what == 1) {
                mView.get().hideProgressDialog();
                showLoginDialog();
            } else {
                LogHelper.d("blue", "go local", null);
                // Marking the add as not cloud before handleDeviceType makes checkDeviceOnline
                // choose checkLocalOnline later.
                AddDeviceModel.getInstance().setCloud(false);
                if (isDeviceExist()) {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                } else {
                    handleDeviceType();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler snCheckHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String handlerTag = "handleMessage: ";
            String modelInfo = handlerTag + new Gson().toJson(AddDeviceModel.getInstance());

            // Hidden first, so the dialog closes for every outcome, including the early return in
            // the excluded-serial case.
            mView.get().hideProgressDialog();
            if (msg.what == 0) {
                // msg.obj is cast to String, so a sender that puts anything else there makes this
                // throw ClassCastException.
                AddDeviceModel.getInstance().setCheckResult((String)msg.obj);
                // Expects a non-null device type. parseScanString stores at least the empty string
                // when it finds no type.
                if (AddDeviceModel.getInstance().getDeviceType().equals(AddDeviceModel.TYPE_PAIRING)) {
                    mView.get().setFlashlightState(true);
                } else {
                    mView.get().requestCameraPermission();
                }
            } else {
                if (AddDeviceModel.getInstance().getDeviceType().equals(AddDeviceModel.TYPE_PAIRING)) {
                    // A pairing-type serial that contains excludedModelTag goes straight back to
                    // scanning, without changing the flashlight state.
                    if (AddDeviceModel.getInstance().getSn().contains(excludedModelTag)) {
                        mView.get().showScanning();
                        return;
                    }
                    mView.get().setFlashlightState(false);
                } else {
                    // Failures for non-pairing types are settled by handleDeviceTypeResult, which
                    // chooses scanning or cancel from the cloud type.
                    handleDeviceTypeResult();
                }
            }
        }
    };

    /**
     * Recognises five layouts by separator, in this order: comma, semicolon, colon, none. For
     * example, "{SN:AB12,DT:X1,SC:9f}" gives sn "AB12", dt "X1", sc "9f". sn, dt and sc start
     * empty and are always written back at the end, so values from an earlier scan are replaced
     * even when nothing is found.
     */
    private void parseScanString(String tlvResult) {
        LogHelper.d("blue", "scanString =" + tlvResult, null);
        String sn = "";
        String dt = "";
        String sc = "";
        // Trimming first matters because the brace branches strip exactly one character from each
        // end with substring(1, length - 1), and those characters must be the braces, not
        // whitespace.
        tlvResult = tlvResult.trim();
        if (tlvResult.contains(",")) {
            if (tlvResult.contains("{")) {
                // Removes the first and last characters whatever they are. A string that only
                // starts with "{" also loses its final character.
                tlvResult = tlvResult.substring(1, tlvResult.length() - 1);
                String[] tlvList = tlvResult.split(",");
                boolean hasIndex = false;
                boolean hasShow = false;
                // Each piece is checked against every key, and the value is the text after the key
                // up to the end of the piece. When several pieces carry SN: or DeviceID:, the last
                // one in the list sets the serial.
                for (String tlvStr : tlvList) {
                    if (tlvStr.contains("SN:")) {
                        int num = tlvStr.indexOf("SN:");
                        sn = tlvStr.substring(num + 3, tlvStr.length());
                    }
                    if (tlvStr.contains("DeviceID:")) {
                        int num = tlvStr.indexOf("DeviceID:");
                        sn = tlvStr.substring(num + 9, tlvStr.length());
                    }
                    if (tlvStr.contains("DT:")) {
                        int num = tlvStr.indexOf("DT:");
                        dt = tlvStr.substring(num + 3, tlvStr.length());
                    }
                    if (tlvStr.contains("SC:")) {
                        int num = tlvStr.indexOf("SC:");
                        sc = tlvStr.substring(num + 3, tlvStr.length());
                    }

                    // INDEX and SHOW values go straight to the singleton, even if the pair is
                    // incomplete.
                    if (tlvStr.contains("INDEX:")) {
                        int num = tlvStr.indexOf("INDEX:");
                        String str = tlvStr.substring(num + 6, tlvStr.length());
                        LogHelper.d("blue", "INDEX = " + str, null);
                        AddDeviceModel.getInstance().setIndex(str);
                        hasIndex = true;
                    }

                    if (tlvStr.contains("SHOW:")) {
                        int num = tlvStr.indexOf("SHOW:");
                        String str = tlvStr.substring(num + 5, tlvStr.length());
                        LogHelper.d("blue", "SHOW = " + str, null);
                        AddDeviceModel.getInstance().setShow(str);
                        hasShow = true;
                    }
                }

                // Only when both INDEX and SHOW were present is index mode 1 set, and dt is forced
                // to TYPE_INDEX_PART, overriding any DT: piece.
                if (hasIndex && hasShow) {
                    AddDeviceModel.getInstance().setIndexMode(1);
                    dt = AddDeviceModel.TYPE_INDEX_PART;
                }
            } else {
                String[] tlvList = tlvResult.split(",");
                // Four bare fields are serial, part code, part key and index, for example
                // "S1,C2,K3,I4". These also force TYPE_INDEX_PART.
                if (tlvList.length == 4) {
                    sn = tlvList[0];
                    AddDeviceModel.getInstance().setPartCode(tlvList[1]);
                    AddDeviceModel.getInstance().setPartKey(tlvList[2]);
                    AddDeviceModel.getInstance().setIndex(tlvList[3]);
                    dt = AddDeviceModel.TYPE_INDEX_PART;

                } else if (tlvList.length == 2) {
                    // Two bare fields are read in the reverse order, type first: "TYPE,SERIAL"
                    // gives dt "TYPE" and sn "SERIAL".
                    sn = tlvList[1];
                    dt = tlvList[0];
                } else {
                    // Any other field count leaves sn and dt empty, so the serial written below is
                    // "".
                    LogHelper.d("blue", "unknown scanString", null);
                }
            }
        } else if (tlvResult.contains(";")) {
            // The semicolon layout must also be wrapped in one character on each side. Only the
            // SN: and DT: keys are read in this layout; other keys are ignored.
            tlvResult = tlvResult.substring(1, tlvResult.length() - 1);
            String[] tlvList = tlvResult.split(";");
            for (String tlvStr : tlvList) {
                if (tlvStr.contains("SN:")) {
                    int num = tlvStr.indexOf("SN:");
                    sn = tlvStr.substring(num + 3, tlvStr.length());
                }
                if (tlvStr.contains("DT:")) {
                    int num = tlvStr.indexOf("DT:");
                    dt = tlvStr.substring(num + 3, tlvStr.length());
                }
            }
        } else if (tlvResult.contains(":")) {
            // For a wrapped "{SN:ABC}", splitting "SN:ABC" on ":" gives ["SN", "ABC"], so the
            // serial and the type both become "ABC". A wrapped value with no colon left after
            // stripping would have no element 1 and throw.
            if (tlvResult.contains("{")) {
                tlvResult = tlvResult.substring(1, tlvResult.length() - 1);
                String[] tlvList = tlvResult.split(":");
                sn = tlvList[1];
                dt = tlvList[1];

            } else {
                // The unwrapped form is "serial:type", e.g. "ABC123:X1" gives sn "ABC123" and dt
                // "X1". Text after a second colon is dropped.
                String[] tlvList = tlvResult.split(":");
                sn = tlvList[0];
                dt = tlvList[1];
            }
        } else {
            // 无分隔符时整串即为序列号
            sn = tlvResult;
        }
        // All three values are always written, so an empty sc or dt clears what an earlier scan
        // stored.
        AddDeviceModel.getInstance().setDeviceType(dt);
        AddDeviceModel.getInstance().setSn(sn);
        AddDeviceModel.getInstance().setSc(sc);
        LogHelper.d("blue", "SN = " + sn, null);
        LogHelper.d("blue", "DT = " + dt, null);
        LogHelper.d("blue", "SC = " + sc, null);
    }

    /**
     * Not cancelable, so the user must choose. Confirming sets up the SaaS service with the app's
     * public key and version name, copies the login params into the app provider, and opens the
     * pad or phone login screen. Cancelling closes the dialog and calls the view's
     * showCameraError.
     */
    private void showLoginDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setMessage(R.string.add_device_only_account_unlogined_tips);
        builder.setCancelable(false).setPositiveButton(R.string.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                String publicKey = ProviderManager.getAppProvider().getPublicKey();
                String appName = UIUtils.getAppVersionName(context);
                ProviderManager.getSaasService().init(publicKey, "phone", "", "", "", appName, 1);
                // getLoginParams must return at least two entries. Only the first two are saved.
                String[] UTC = ProviderManager.getUserProvider().getLoginParams();
                ProviderManager.getAppProvider().saveLoginParams(UTC[0], UTC[1]);
                if (ProviderManager.getAppInfoProvider().isPad()) {
                    Postcard postcard = ARouter.getInstance().build("/UserModule/activity/UserLoginContainActivity_pad");
                    postcard.greenChannel();
                    postcard.navigation(context);
                } else {
                    Postcard postcard = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
                    // Only the phone route passes the "from" extra; the pad route sends none.
                    postcard.withInt("from", 11);
                    postcard.greenChannel();
                    postcard.navigation(context);
                }
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.cancel();
                mView.get().showCameraError();
            }
        }).show();
    }

    /**
     * Doubles the sample size while both half-dimensions, divided by it, stay above the target, so
     * the result is a power of two and is 1 when the image already fits. Example: 4000x3000 with
     * target 800x800 gives halves 2000 and 1500. Step 1: 1500 > 800 and 2000 > 800, so the size
     * becomes 2. Step 2: 750 is not above 800, so the loop stops and returns 2, which decodes at
     * 2000x1500.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // The loop runs only when at least one side exceeds its target. Otherwise 1 is returned
        // and the image decodes at full size.
        if (height > reqHeight || width > reqWidth) {

            // 计算出实际宽高和目标宽高的比率
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 在保证解析出的bitmap宽高分别大于目标尺寸宽高的前提下，取可能的inSampleSize的最大值
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Copies the bitmap's ARGB pixels into a luminance source and binarises them with
     * HybridBinarizer before QRCodeReader decodes. The PURE_BARCODE hint tells ZXing the image
     * holds only the code. Returns null when no code is found or when checksum or format checks
     * fail.
     */
    private Result decodeQrCode(Bitmap bitmap) {
        Result mResult = null;

        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
        hints.put(DecodeHintType.PURE_BARCODE, "true");

        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Needs width times height ints. Sampling in decodeQrFromFile keeps this buffer bounded
        // for large photos.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap mBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            mResult = reader.decode(mBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }

        // Recycles the passed bitmap, so callers must not draw or read it after this returns.
        bitmap.recycle();
        return mResult;
    }

    /**
     * Returns null for an empty path, for a file BitmapFactory cannot decode, or when no QR is
     * found. The 800x800 target only limits memory; it is not a required size.
     */
    private Result decodeQrFromFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        Bitmap mBitmap = decodeSampledBitmap(fileName, 800, 800);

        if (mBitmap == null) {
            return null;
        }
        Result result = decodeQrCode(mBitmap);
        mBitmap.recycle();

        return result;
    }

    /**
     * Two passes: the first, with inJustDecodeBounds, fills only outWidth and outHeight without
     * allocating pixels. The second decodes with the computed sample size. Returns null when the
     * file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String file, int reqWidth,
                                             int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * Checks the local alarm part table, scoped to the account's username, for the serial in the
     * singleton. Without a login token it returns false without touching the database.
     */
    public boolean isAlarmPartExist() {
        String token = ProviderManager.getUserProvider().getToken();
        if (!TextUtils.isEmpty(token)) {
            String mUsername = ProviderManager.getAccountProvider().getUsername(3);
            AlarmPartDao alarmPartDao = AlarmPartDao.getInstance(context, mUsername);
            return alarmPartDao.existAlarmPartBySn(AddDeviceModel.getInstance().getSn());
        }
        return false;
    }

    /**
     * Looks up the serial stored in the singleton, so callers must set it first, as
     * handleScanResult does.
     */
    public boolean isDeviceExist() {
        return deviceModel.isDeviceAdded(AddDeviceModel.getInstance().getSn());
    }

    /**
     * A missing type, or a type that is not a cloud type, cancels the scan. Only cloud types go
     * back to scanning.
     */
    private void handleDeviceTypeResult() {
        if (AddDeviceModel.getInstance().getDeviceType() == null || !AddDeviceModel.getInstance().isCloudType()) {
            mView.get().showScanCancel();
        } else {
            mView.get().showScanning();
        }
    }

    /**
     * Checks the serial's length, then takes one of three routes. With a login token it handles
     * parts or runs the cloud bind check. In LAN mode it runs a LAN login check. Otherwise it runs
     * the local existence check. Most branches that end here hide the progress dialog; branches
     * that start async work leave it up for the reply handler.
     */
    @Override
    @SuppressLint("HandlerLeak")
    public void handleScanResult(String sn, Context mContext) {
        LogHelper.d("blue", "handleSN", null);
        // sn must be non-null. An empty string gets the empty-serial toast.
        if (sn.length() == 0) {
            mView.get().showToastInfo(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
            return;
        }

        // A serial shorter than eight characters is rejected, e.g. "1234567"; "12345678" passes.
        if (sn.length() < 8) {
            mView.get().showToastInfo(R.string.device_sn_not_exist, Toast.LENGTH_SHORT);
            return;
        }

        // Written before any check, because isDeviceExist, isAlarmPartExist and the model calls
        // read the serial from the singleton. This replaces any serial parseScanString stored.
        AddDeviceModel.getInstance().setSn(sn);
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        String token = ProviderManager.getUserProvider().getToken();
        if (!TextUtils.isEmpty(token)) {
            // The gateway-part path needs a gateway device, a device type and a part type all at
            // once.
            if (AddDeviceModel.getInstance().getAboutGateDevice() != null && AddDeviceModel.getInstance().getDeviceType() != null && AddDeviceModel.getInstance().isAlarmPart()) {
                if (isAlarmPartExist()) {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(R.string.part_exit,Toast.LENGTH_SHORT);
                } else if (ProviderManager.getAppProvider().getAppType() == 101){
                    boolean isHas = deviceModel.isPartLimitReached(AddDeviceModel.getInstance().getAboutGateDevice().getSN());
                    if (isHas) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(R.string.detector_max_limit, Toast.LENGTH_SHORT);
                    } else {
                        mView.get().showFlashlightOn();
                    }
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(R.string.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                }
            } else {
                SharedPreferences preferencesCountry = context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
                String isFirstSelectCountry = preferencesCountry.getString("isFirstSelectCountry", "");
                // A saved country of "CA" or "US", with add mode 0 and a non-part type, forces the
                // local path even when logged in. A missing preference reads as "" and falls
                // through to the cloud path.
                if ((isFirstSelectCountry.equals("CA") || isFirstSelectCountry.equals("US")) && AddDeviceModel.getInstance().getAddMode() == 0 && !AddDeviceModel.getInstance().isAlarmPart()) {
                    LogHelper.d("blue", "go local", null);
                    AddDeviceModel.getInstance().setCloud(false);
                    if (isDeviceExist()) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                    } else if (isAlarmPartExist()) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(R.string.part_exit,Toast.LENGTH_SHORT);
                    }   else {
                        handleDeviceType();
                    }
                    // The return keeps the local branch from also running the cloud bind check
                    // below.
                    return;
                }
                LogHelper.d("blue", "go cloud checkSNBind", null);
                // The cloud flag is set before the bind check, so a later checkDeviceOnline
                // chooses the cloud or local online check by device type.
                AddDeviceModel.getInstance().setCloud(true);
                // A part type reaches this point only when the gateway device or the type was
                // missing in the earlier test. It gets the same existence and app-type checks, but
                // no limit check.
                if (AddDeviceModel.getInstance().isAlarmPart()) {
                    if (isAlarmPartExist()) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(R.string.part_exit, Toast.LENGTH_SHORT);
                    }else {
                        if (ProviderManager.getAppProvider().getAppType() == 101) {
                            mView.get().showFlashlightOn();
                        } else {
                            mView.get().hideProgressDialog();
                            mView.get().showToastInfo(R.string.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    // LCBusinessHandler hands replies to handleBusiness. what 20000 is the success
                    // reply and carries a Bundle with the keys "BindStatus", "BindAcount" and
                    // "deviceModel", which must be spelled exactly like that.
                    businessHandler = new LCBusinessHandler(context) {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (msg.what == 20000) {
                                Bundle bundle = msg.getData();
                                if (bundle != null) {
                                    String bindStatus = (String) bundle.get("BindStatus");
                                    String bindAccount = (String) bundle.get("BindAcount");
                                    // Inside this handler, this local String hides the presenter's
                                    // deviceModel field, so the field is not reachable by that
                                    // name here.
                                    String deviceModel = bundle.getString("deviceModel");
                                    AddDeviceModel.getInstance().setDeviceModel(deviceModel);
                                    LogHelper.d("lyw", "bindStatus:" + bindStatus + "--bindAcount:" + bindAccount, null);
                                    // Compared ignoring case. A device already bound to this
                                    // account stops the flow with a toast.
                                    if ("bindByMe".equalsIgnoreCase(bindStatus)) {
                                        mView.get().showToastInfo(R.string.add_device_bound_by_self, Toast.LENGTH_SHORT);
                                        mView.get().hideProgressDialog();

                                    } else if ("bindByOther".equalsIgnoreCase(bindStatus)) {
                                        // The tip is a format string filled with the binding
                                        // account. A leading "c_" is removed first, so "c_user1"
                                        // shows as "user1".
                                        String bindByOthersTips = context.getResources().getString(
                                                R.string.cloud_add_device_bind_by_others_new);
                                        try {
                                            LogHelper.d("blue", "bind user = bindAcount " + bindAccount, null);
                                            if (bindAccount.startsWith("c_")) {

                                                bindAccount = bindAccount.substring(2);
                                                bindByOthersTips = String.format(bindByOthersTips, bindAccount);
                                            } else {
                                                bindByOthersTips = String.format(bindByOthersTips, bindAccount);
                                            }

                                            mView.get().showQrCode(bindByOthersTips);
                                        } catch (Exception ex) {
                                            // Any exception while building the tip, such as a null
                                            // account or a bad format, falls back to the fixed
                                            // repeat-bind message.
                                            mView.get().showQrCode(context.getResources().getString(R.string.cloud_add_device_bind_repeat));
                                        }
                                        mView.get().hideProgressDialog();

                                    } else if ("unbind".equalsIgnoreCase(bindStatus)) {
                                        // An unbound device whose model name contains any of the
                                        // five model prefixes has its device type replaced by that
                                        // model name before handleDeviceType runs.
                                        if (!TextUtils.isEmpty(deviceModel) &&
                                                (deviceModel.contains(AddDeviceModel.MODEL_PREFIX_1) || deviceModel.contains(AddDeviceModel.MODEL_PREFIX_2) || deviceModel.contains(AddDeviceModel.MODEL_PREFIX_3) || deviceModel.contains(AddDeviceModel.MODEL_PREFIX_4) ||deviceModel.contains(AddDeviceModel.MODEL_PREFIX_5))) {
                                            AddDeviceModel.getInstance().setDeviceType(deviceModel);
                                        }
                                        handleDeviceType();
                                    } else {
                                        // Any other or missing status is treated like unbind and
                                        // continues the add.
                                        if (!TextUtils.isEmpty(deviceModel) &&
                                                (deviceModel.contains(AddDeviceModel.MODEL_PREFIX_1) || deviceModel.contains(AddDeviceModel.MODEL_PREFIX_2) || deviceModel.contains(AddDeviceModel.MODEL_PREFIX_3) || deviceModel.contains(AddDeviceModel.MODEL_PREFIX_4) ||deviceModel.contains(AddDeviceModel.MODEL_PREFIX_5))) {
                                            AddDeviceModel.getInstance().setDeviceType(deviceModel);
                                        }
                                        handleDeviceType();
                                    }
                                } else {
                                    LogHelper.d("lyw", "checkSNHandler data is null:", null);
                                    mView.get().hideProgressDialog();
                                    mView.get().showToastInfo(R.string.device_add_scan_connect_failed, Toast.LENGTH_SHORT);
                                }
                            } else {
                                // 处理云请求异常
                                int errCode = msg.arg1;
                                // Error code 2027 only sends the logout broadcast and leaves the
                                // progress dialog as it is. Every other error code hides it and
                                // shows the connection-failed toast.
                                if (errCode == 2027) {
                                    SendBroadcastActionUtil.sendLoginOutAction(context, errCode);
                                } else {
                                    mView.get().hideProgressDialog();
                                    mView.get().showToastInfo(R.string.device_add_scan_connect_failed, Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    };
                    // Asynchronous. The progress dialog stays up until the handler above replies.
                    deviceModel.checkSnBind(sn, (LCBusinessHandler) businessHandler);
                }
            }
        } else if (ProviderManager.getLanModeProvider().isLanMode()) {
            // The LAN login check replies on localCheckHandler, which either asks for login or
            // continues the local add.
            deviceModel.checkLanLogin(context, localCheckHandler, sn);
        } else {
            // With no token and no LAN mode, the local add skips the login check and the alarm
            // part check and only tests the device table.
            LogHelper.d("blue", "go local", null);
            AddDeviceModel.getInstance().setCloud(false);
            if (isDeviceExist()) {
                mView.get().hideProgressDialog();
                mView.get().showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            } else {
                handleDeviceType();
            }
        }
    }

    /**
     * Empty input gets a plain "Scan failed!" toast. A null input would throw on equals. Otherwise
     * the helper's result map is checked for the keys -99, -100 and 100, in that order, and any
     * other result is parsed as a device code.
     */
    @Override
    public void saveScanCode(String s) {
        String mScanResult = "";
        if (s.equals("")) {
            mView.get().showToastInfo("Scan failed!", Toast.LENGTH_SHORT);
        } else {
            mScanResult = s;
            // The branch taken depends only on which key the helper put into the map, not on the
            // list stored under it.
            HashMap<Integer, List<Integer>> map = ImportQRCaredHelper.getInstance().parse(mScanResult);
            if (map.containsKey(-99)) {
                // Under key -99 the raw text goes to the view unparsed, so the singleton keeps its
                // earlier values.
                mView.get().showScanResult(mScanResult);
            } else if (map.containsKey(-100)) {
                parseScanString(mScanResult);
                // Under key -100 the part type is checked against the gateway's capabilities only
                // when a gateway device is set and a type was parsed. Otherwise the serial goes
                // straight to showScanError.
                DeviceEntity entity = AddDeviceModel.getInstance().getAboutGateDevice();
                if (entity != null) {
                    String dt = AddDeviceModel.getInstance().getDeviceType();
                    if (!TextUtils.isEmpty(dt)) {

                        // A caps string that does not parse to an object leaves deviceCaps null,
                        // and the else branch checks only the fixed model list.
                        DeviceCaps deviceCaps = Gsoner.getInstance().fromJson(entity.getCaps(), DeviceCaps.class);

                        if (deviceCaps != null) {
                            List<String> supSensorTypes = deviceCaps.getSupSensorType();
                            if (supSensorTypes == null) {
                                supSensorTypes = new ArrayList<>();
                            }
                            // 补充固定支持的配件型号
                            supSensorTypes.add("ARD323-W2");
                            supSensorTypes.add("ARD1233-W2");
                            supSensorTypes.add("ARA12-W2");
                            supSensorTypes.add("ARA24-W2");
                            boolean isContain = false;
                            // dt is replaced by the first SENSOR_TYPE constant it contains, tested
                            // from 1 to 7, so a lower-numbered constant wins when two match. If
                            // none matches, dt stays as scanned.
                            if ((dt.contains(AddDeviceModel.SENSOR_TYPE_1))) {
                                dt = AddDeviceModel.SENSOR_TYPE_1;
                            } else if (dt.contains(AddDeviceModel.SENSOR_TYPE_2)) {
                                dt = AddDeviceModel.SENSOR_TYPE_2;
                            } else if (dt.contains(AddDeviceModel.SENSOR_TYPE_3)){
                                dt = AddDeviceModel.SENSOR_TYPE_3;
                            } else if (dt.contains(AddDeviceModel.SENSOR_TYPE_4)){
                                dt = AddDeviceModel.SENSOR_TYPE_4;
                            } else if (dt.contains(AddDeviceModel.SENSOR_TYPE_5)){
                                dt = AddDeviceModel.SENSOR_TYPE_5;
                            } else if (dt.contains(AddDeviceModel.SENSOR_TYPE_6)){
                                dt = AddDeviceModel.SENSOR_TYPE_6;
                            } else if (dt.contains(AddDeviceModel.SENSOR_TYPE_7)){
                                dt = AddDeviceModel.SENSOR_TYPE_7;
                            }
                            for (String supSensorType : supSensorTypes) {
                                // contains("") is true for every string, so without the empty
                                // check an empty dt would match the first entry.
                                if (!TextUtils.isEmpty(dt) && supSensorType.contains(dt)) {
                                    isContain = true;
                                    break;
                                }
                            }

                            // A match passes the serial to showScanError. A mismatch shows a
                            // type-error toast and clears the device type to "", so later steps
                            // see no type.
                            if (isContain) {
                                mView.get().showScanError(AddDeviceModel.getInstance().getSn());
                            } else {
                                // This toast goes through the application context directly rather
                                // than the view.
                                Toast.makeText(context.getApplicationContext(), R.string.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                                AddDeviceModel.getInstance().setDeviceType("");
                            }
                        } else {
                            // Same normalisation and matching as above, but only against the four
                            // fixed models.
                            List<String> supSensorTypes = new ArrayList<>();
                            // 补充固定支持的配件型号
                            supSensorTypes.add("ARD323-W2");
                            supSensorTypes.add("ARD1233-W2");
                            supSensorTypes.add("ARA12-W2");
                            supSensorTypes.add("ARA24-W2");
                            boolean isContain = false;
                            if ((dt.contains(AddDeviceModel.SENSOR_TYPE_1))) {
                                dt = AddDeviceModel.SENSOR_TYPE_1;
                            } else if (dt.contains(AddDeviceModel.SENSOR_TYPE_2)) {
                                dt = AddDeviceModel.SENSOR_TYPE_2;
                            } else if (dt.contains(AddDeviceModel.SENSOR_TYPE_3)){
                                dt = AddDeviceModel.SENSOR_TYPE_3;
                            } else if (dt.contains(AddDeviceModel.SENSOR_TYPE_4)){
                                dt = AddDeviceModel.SENSOR_TYPE_4;
                            } else if (dt.contains(AddDeviceModel.SENSOR_TYPE_5)){
                                dt = AddDeviceModel.SENSOR_TYPE_5;
                            } else if (dt.contains(AddDeviceModel.SENSOR_TYPE_6)){
                                dt = AddDeviceModel.SENSOR_TYPE_6;
                            } else if (dt.contains(AddDeviceModel.SENSOR_TYPE_7)){
                                dt = AddDeviceModel.SENSOR_TYPE_7;
                            }
                            for (String supSensorType : supSensorTypes) {
                                if (supSensorType.contains(dt)) {
                                    isContain = true;
                                    break;
                                }
                            }

                            if (isContain) {
                                mView.get().showScanError(AddDeviceModel.getInstance().getSn());
                            } else {
                                Toast.makeText(context.getApplicationContext(), R.string.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                                AddDeviceModel.getInstance().setDeviceType("");
                            }
                        }
                    } else {
                        // Reached when a gateway is set but no type was parsed; the serial is sent
                        // on without a type check.
                        mView.get().showScanError(AddDeviceModel.getInstance().getSn());
                    }
                } else {
                    // Without a gateway device, any parsed part type is sent on without being
                    // checked.
                    mView.get().showScanError(AddDeviceModel.getInstance().getSn());
                }

            } else if (map.containsKey(100)) {
                // 显示导入成功提示
                mView.get().showToastInfo(R.string.import_device_card_success, 20000);
                // Runs right after the import-success toast. The same pair of calls is made for
                // importHandler's message 102.
                mView.get().showPermissionDenied();
            } else {
                // Any other helper result is parsed for serial and type, and the serial goes to
                // showScanError.
                parseScanString(mScanResult);
                mView.get().showScanError(AddDeviceModel.getInstance().getSn());
            }
        }
    }

    /**
     * The progress dialog is shown on the calling thread. The work runs on a new thread: it looks
     * up the image's file path through MediaStore, decodes a QR from that file, and reports
     * through view calls and importHandler messages.
     */
    @Override
    public void handleScanIntent(final Intent intent) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String filePath = "";
                Result result = null;

                Uri photoUri = intent.getData();
                String[] pro = {MediaStore.Images.Media.DATA};
                // Reads the DATA column for the picked URI. If the cursor is null, has no rows, or
                // lacks the column, filePath stays "", and decoding then returns null.
                Cursor cursor = context.getContentResolver().query(photoUri, pro, null, null, null);
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndex(pro[0]);
                        // 将光标移至开头
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            // 根据列索引获取图片路径
                            filePath = cursor.getString(columnIndex);
                        }
                    } finally {
                        // Closed in finally, so the cursor is released even if reading the row
                        // throws.
                        cursor.close();
                    }
                }

                String ISBN = null;
                // decodeQrFromFile returns null for an empty path, an unreadable image or no QR,
                // and each of these ends in the decode-error toast below.
                if (decodeQrFromFile(filePath) == null) {
                    ISBN = null;
                } else {
                    ISBN = decodeQrFromFile(filePath).getText();
                }
                mView.get().hideProgressDialog();
                if (ISBN != null) {
                    // Key -99 posts message 103 with the text after 200 ms. Key -11 shows an error
                    // toast and posts 101 after 2000 ms. Any other result expects lists under keys
                    // 0 and -1.
                    HashMap<Integer, List<Integer>> map = ImportQRCaredHelper.getInstance().parse(ISBN);
                    if (map.containsKey(-99)) {
                        Message msg = new Message();
                        msg.what = 103;
                        msg.obj = ISBN;
                        importHandler.sendMessageDelayed(msg, 200);
                    } else if (map.containsKey(-11)) {
                        mView.get().showToastInfo(R.string.capture_module_error, Toast.LENGTH_SHORT);
                        Message msg = new Message();
                        msg.what = 101;
                        importHandler.sendMessageDelayed(msg, 2000);
                    } else {
                        // Both lists must be non-null here, or isEmpty throws on this thread.
                        List<Integer> cards = map.get(0);
                        List<Integer> errorCards = map.get(-1);
                        if (cards.isEmpty() && errorCards.isEmpty()) {
                            // 没有识别到一条有效数据
                            LogHelper.i("info", "empty", null);
                            mView.get().showToastInfo(R.string.dev_qrcode_wrong_list, Toast.LENGTH_SHORT);
                            Message msg = new Message();
                            msg.what = 101;
                            importHandler.sendMessageDelayed(msg, 2000);
                            // Ends the worker, so neither showScanFinish nor message 102 follows
                            // the empty-list case.
                            return;
                        }
                        // 显示扫描完成弹窗
                        mView.get().showScanFinish();
                        Message msg = new Message();
                        msg.what = 102;
                        msg.obj = ISBN;
                        importHandler.sendMessage(msg);
                    }
                } else
                    mView.get().showToastInfo(R.string.decode_qr_error, Toast.LENGTH_SHORT);

            }
        }).start();
    }


    /**
     * Cloud checks are used only when the add is flagged cloud and the type is a cloud type. Every
     * other case uses the local check. Both reply on snCheckHandler, which hides the progress
     * dialog.
     */
    public void checkDeviceOnline() {
        LogHelper.d("blue", "checkIsOnline isCloud = " + AddDeviceModel.getInstance().isCloud(), null);
        if (AddDeviceModel.getInstance().isCloud()) {
            if (AddDeviceModel.getInstance().getDeviceType() != null && AddDeviceModel.getInstance().isCloudType()) {
                LogHelper.d("blue", "type is cloud", null);
                deviceModel.checkCloudOnline(snCheckHandler);
            } else {
                LogHelper.d("blue", "but type is not cloud", null);
                deviceModel.checkLocalOnline(snCheckHandler);

            }
        } else {
            deviceModel.checkLocalOnline(snCheckHandler);
        }
    }

    /**
     * Returns true only after showing the login dialog. That happens when the build needs a cloud
     * account, the type is a cloud or part type, and there is no login token. Callers should stop
     * their own flow when it returns true.
     */
    @Override
    public boolean isFlashlightOn() {
        boolean result = false;
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            return false;
        }
        String token = ProviderManager.getUserProvider().getToken();
        if (AddDeviceModel.getInstance().getDeviceType() != null && (AddDeviceModel.getInstance().isCloudType() || AddDeviceModel.getInstance().isAlarmPart())
                && TextUtils.isEmpty(token)) {
            showLoginDialog();
            result = true;
        }
        return result;
    }

    /*********************************************
     * ImportHandler
     *********************************************/

    Handler importHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Handles 101 (back to scan start), 102 (import-success toast and
            // showPermissionDenied) and 103 (show the raw result in msg.obj). Other codes are
            // ignored. The no-argument Handler is bound to the looper of the thread that built the
            // presenter, so posts from the worker in handleScanIntent run there.
            switch (msg.what) {
                case 101:
                    // 显示扫描中
                    mView.get().showScanStart();
                    break;
                case 102:
                    // 显示导入成功
                    mView.get().showToastInfo(R.string.import_device_card_success, 20000);
                    mView.get().showPermissionDenied();
                    break;
                case 103:
                    mView.get().showScanResult((String) msg.obj);
                    break;

            }
        }
    };

    /**
     * A device module of -1 ends the flow here: the progress dialog is hidden and camera
     * permission is requested. Any other value runs checkDeviceOnline with the dialog still up,
     * and snCheckHandler later hides it.
     */
    public void handleDeviceType( ) {
        LogHelper.d("blue", "handleDevType getDeviceModule = " + AddDeviceModel.getInstance().getDeviceModule(), null);
        if (AddDeviceModel.getInstance().getDeviceModule() == -1) {
            mView.get().hideProgressDialog();
            mView.get().requestCameraPermission();
        } else {
            checkDeviceOnline( );
        }
    }
}
