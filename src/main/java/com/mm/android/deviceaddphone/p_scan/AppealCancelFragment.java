/*
 * Collects two images for an appeal-cancel request and submits it. Each add button opens the same
 * option pop window and tells the presenter which slot it is for (0 for the cover button, 1 for
 * the evidence button). The choice made in the pop window comes back as a DMSSCommonEvent, which
 * starts the camera (after a camera permission check) or the gallery through TakePhotoSimple. The
 * helper delivers the bitmap through the main-thread handler, which compresses it to JPEG and
 * gives the bytes and bitmap to the presenter for upload. The presenter calls back to show the
 * images and to enable the commit button through setCancelEnabled.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.constract.AppealcancelConstract;
import com.mm.android.deviceaddbase.presenter.AppealCancelPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.TakePhotoSimple;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;

import java.io.ByteArrayOutputStream;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class AppealCancelFragment<T extends AppealcancelConstract.Presenter> extends BaseMvpFragment<T> implements AppealcancelConstract.View, View.OnClickListener {

    private ImageView coverImage;
    private ImageView evidenceImage;
    private TextView commitButton;
    private TakePhotoSimple photoHelper;

    public static Fragment newInstance() {
        return new AppealCancelFragment<>();
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts to
     * it. Only message what == 1 is handled, and it carries a Bitmap in obj.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // A null bitmap is dropped silently and nothing is uploaded.
                    if (bitmap != null) {
                        // JPEG quality 70 on the 0–100 scale; the bytes and the original bitmap
                        // both go to the presenter.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                        byte[] bytes = baos.toByteArray();
                        if (bytes != null) {
                            mPresenter.uploadImage(bytes, bitmap);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        // The helper gets the activity and the handler for delivering bitmaps. It is also bound to
        // this fragment, and onActivityResult forwards every result to it.
        photoHelper = new TakePhotoSimple(getActivity(), handler);
        photoHelper.setFragment(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AppealCancelPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        TextView titleCenter = (TextView) rootView.findViewById(com.mm.android.deviceaddmoudle.R.id.title_center);
        titleCenter.setText(R.string.appeal_cancel);

        ImageView titleLeftImage = (ImageView) rootView.findViewById(com.mm.android.deviceaddmoudle.R.id.title_left_image);
        titleLeftImage.setBackgroundResource(com.mm.android.deviceaddmoudle.R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);

        coverImage = (ImageView) rootView.findViewById(R.id.add_device_cover);
        rootView.findViewById(R.id.add_device_cover_add).setOnClickListener(this);

        evidenceImage = (ImageView) rootView.findViewById(R.id.add_evidence);
        rootView.findViewById(R.id.add_evidence_add).setOnClickListener(this);

        commitButton = (TextView) rootView.findViewById(R.id.appeal_commit_btn);
        commitButton.setOnClickListener(this);
        // The commit button starts disabled; only the presenter enables it through
        // setCancelEnabled.
        setCancelEnabled(false);

    }

    @Override
    public void setCancelEnabled(boolean enable) {
        // The disabled state is shown at half alpha, and full alpha restores the normal look.
        if (enable) {
            commitButton.setEnabled(true);
            commitButton.setAlpha(1.0f);
        } else {
            commitButton.setEnabled(false);
            commitButton.setAlpha(0.5f);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appeal_cancel_layout, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to photoHelper whatever the request code, and then to super.
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // The presenter's takePhoto is called before the base view teardown.
        mPresenter.takePhoto();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.mm.android.deviceaddmoudle.R.id.title_left_image) {
            // Back pops the fragment back stack instead of finishing the activity.
            getFragmentManager().popBackStack();
        } else if (id == R.id.add_device_cover_add) {
            if (getActivity() != null) {
                // Both add buttons open the same OPTION5 pop window. Only the index passed to
                // selectReason differs, which lets the presenter tell the two slots apart.
                new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION5);
                mPresenter.selectReason(0);
            }
        } else if (id == R.id.add_evidence_add) {
            if (getActivity() != null) {
                new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION5);
                mPresenter.selectReason(1);
            }
        } else if (id == R.id.appeal_commit_btn) {
            mPresenter.submitCancel();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base class handles the event first, then only DMSSCommonEvent codes are checked.
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH.equals(event.getCode())) {
                // Without camera permission an explanatory dialog comes first. The camera opens
                // only in onGuarantee, a denial shows a toast, and closing or finishing does
                // nothing.
                if (!HiPermission.checkPermission(getActivity(), android.Manifest.permission.CAMERA)) {
                    String messge = String.format(getString(R.string.permission_camera_tips2),
                            UIUtils.getAppName(getActivity()));
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(messge)
                            .setPositiveButton(R.string.smartconfig_next,
                                    new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            HiPermission.create(getActivity()).checkSinglePermission(android.Manifest.permission.CAMERA,
                                                    new PermissionCallback() {
                                                        @Override
                                                        public void onClose() {
                                                        }

                                                        @Override
                                                        public void onFinish() {
                                                        }

                                                        @Override
                                                        public void onDeny(String permission, int position) {
                                                            toast(R.string.permission_refused_tips);
                                                        }

                                                        @Override
                                                        public void onGuarantee(String permission, int position) {
                                                            photoHelper.goCamera();
                                                        }
                                                    });
                                        }
                                    }).show();
                } else {
                    photoHelper.goCamera();
                }
            } else if (DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES.equals(event.getCode())) {
                // The gallery path opens directly, with no permission check here.
                photoHelper.goPictures();
            }
        }
    }

    @Override
    public void showFrontImage(Bitmap bitmap) {
        // A front image goes to the evidence view, while showBackImage fills the cover view.
        evidenceImage.setImageBitmap(bitmap);
    }

    @Override
    public void showBackImage(Bitmap bitmap) {
        coverImage.setImageBitmap(bitmap);
    }

    @Override
    public void showLoading() {
        //返回主界面
        ARouter.getInstance().build("/MainModule/activity/CCTVMainActivityPath").navigation();
    }

}
