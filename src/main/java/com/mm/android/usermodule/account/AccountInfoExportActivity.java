/*
 * Shows a read-only summary of the signed-in account before an export request: a circular avatar
 * from a cached file, the country name, the masked email or phone, and a numbered list of device
 * serial numbers. onCreate builds all of it once in initView, reading the user info from the user
 * provider. The export button opens UserChangeActivity with a function spec, and an event bus
 * event with code accountInfoExport closes the screen.
 */
package com.mm.android.usermodule.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CircleImageView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.utils.AccountFunctionSpec;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/UserModule/activity/AccountInfoExportActivity")
public class AccountInfoExportActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener, View.OnClickListener  {
    private UniUserInfo userInfo;
    private File headFile;
    private CircleImageView headImage;
    private TextView countryText;
    private TextView accountText;
    private ListView deviceList;
    private Button exportButton;
    private List<UniDeviceInfo> devices;
    private List<String> deviceNames;
    private CommonAdapter<String> deviceAdapter;

    /**
     * Devices with share state 1 are skipped, and only the others' serial numbers are listed. When
     * none remain, a single placeholder string stands in, so the list never appears empty.
     */
    private void loadDevices() {
        deviceNames = new ArrayList<>();
        devices = ProviderManager.getDeviceCacheProvider().getAllDevices(false, false);
        for (UniDeviceInfo device : devices) {
            if (device.getShareState() == 1) {
                continue;
            }
            deviceNames.add(device.getSnCode());
        }
        if (deviceNames.size() == 0) {
            deviceNames.add(this.getString(R.string.user_account_common_none));
        }
        deviceAdapter =
                new CommonAdapter<String>(R.layout.user_module_common_list_item, deviceNames, this) {
                    @Override
                    public void convert(ViewHolder holder, String entity, int position, ViewGroup parent) {
                        TextView textName = (TextView) holder.findViewById(R.id.list_item);
                        // The placeholder is recognised by string equality and shown without a
                        // number. Real entries are numbered by list position, so skipped devices
                        // leave no gaps. Example: own devices A and C, with a skipped B between
                        // them, show as 1. A and 2. C.
                        if (AccountInfoExportActivity.this
                                .getString(R.string.user_account_common_none)
                                .equals(entity)) {
                            textName.setText(AccountInfoExportActivity.this.getString(R.string.user_account_common_none));
                        } else {
                            textName.setText((position + 1) + ". " + entity);
                        }
                    }
                };
        deviceList.setAdapter(deviceAdapter);
    }

    private void initTitle() {
        CommonTitle title = findViewById(R.id.title);
        title.initView(R.drawable.user_module_title_back, 0, R.string.user_account_info_export);
        title.setOnTitleClickListener(this);
    }

    private void loadHeadImage() {
        // The avatar path is the thumbnail directory plus the user id and a fixed suffix. If no
        // bitmap can be read from it, the image view keeps whatever its layout set.
        headFile = new File(SDCardUtil.getThumbPath(), ProviderManager.getUserProvider().getUserInfo().getUserId() + ".jpg.xxxx");
        String uri = ImageDownloader.Scheme.FILE.wrap(headFile.getPath());
        if (!TextUtils.isEmpty(uri)) {
            Bitmap headBitmap = BitmapHelper.getImage(headFile.getPath());
            if (headBitmap != null) {
                Bitmap circleBitmap = toCircleBitmap(headBitmap);
                headImage.setImageBitmap(circleBitmap);
            }
        }
    }

    /**
     * 将方形头像转成圆形头像
     */
    private Bitmap toCircleBitmap(Bitmap bitmap) {
        Bitmap output = null;
        int width = 400;
        int height = 400;
        // Any input size is scaled to 400 by 400, so a non-square avatar is stretched before
        // cropping.
        Bitmap outputTemp = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
        // An ARGB_8888 bitmap starts fully transparent, which leaves the corners outside the
        // circle clear.
        output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // A circle of radius 200 centred at (200, 200) exactly fills the 400 by 400 canvas and
        // serves as the mask.
        canvas.drawCircle(width / 2, height / 2, 200.0F, paint);

        // reset drops the anti-alias flag. SRC_IN then keeps the scaled avatar's pixels only where
        // the circle was drawn, so the order matters: drawing the bitmap first would leave no
        // mask.
        paint.reset();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(outputTemp, 0.0F, 0.0F, paint);

        return output;
    }

    private void initView() {
        initTitle();
        deviceList = findViewById(R.id.account_info_device_list_lv);

        headImage = findViewById(R.id.account_info_head_img);
        countryText = findViewById(R.id.account_info_country_tv);
        accountText = findViewById(R.id.account_info_account_tv);
        exportButton = findViewById(R.id.user_account_apply_export);
        exportButton.setOnClickListener(this);

        userInfo = ProviderManager.getUserProvider().getUserInfo();

        loadHeadImage();

        // The country stays "--" when the app has no country code; otherwise CountryHelper is
        // initialised before the user's country name is looked up.
        String country = "--";
        if (!TextUtils.isEmpty(ProviderManager.getAppProvider().getCountryCode())) {
            CountryHelper.init(this);
            country = CountryHelper.getCountryName(ProviderManager.getUserProvider().getUserInfo().getCountry());
        }
        countryText.setText(country);

        String account;
        // Email takes priority; the masked phone is shown only when the email is empty.
        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            account = StringHelper.getSecretEmail(userInfo.getEmail());
        } else {
            account = StringHelper.getSecretPhone(userInfo.getPhone());
        }
        accountText.setText(account);

        loadDevices();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_account_apply_export) {
            // Passes usage 7 with the same first argument that the cancellation flow uses for its
            // email branch.
            int usage = 7;
            int functionSpec = AccountFunctionSpec.makeSpec(1073741824, usage);
            UserChangeActivity.start(this, functionSpec);
        }
    }

    @Override
    public void onCommonTitleClick(int i) {
        if (i == 0) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_account_info_export);
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class handles the event first; then this screen finishes on the code
        // accountInfoExport, compared ignoring case.
        super.onMessageEvent(event);
        if (event != null) {
            if (event.getCode() != null
                    && "accountInfoExport".equalsIgnoreCase(event.getCode())) {
                finish();
            }
        }
    }
}
