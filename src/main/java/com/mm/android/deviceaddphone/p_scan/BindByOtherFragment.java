/*
 * Shows account text supplied by a BindByOtherPresenter and offers an appeal. newInstance stores
 * the given message under "toastStr" in the arguments, and initData passes those arguments to the
 * presenter, which reports back through showBindAccount. The appeal button asks for confirmation
 * in a dialog before opening the appeal-cancel page, and the appeal area is hidden for one app
 * type.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.BindByOtherConstract;
import com.mm.android.deviceaddbase.presenter.BindByOtherPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

public class BindByOtherFragment<T extends BindByOtherConstract.Presenter> extends BaseMvpFragment<T>
        implements BindByOtherConstract.View, View.OnClickListener {


    private TextView bindTextView;
    private View appealArea;

    public static Fragment newInstance(String toastStr) {
        Bundle bundle = new Bundle();
        bundle.putString("toastStr", toastStr);
        Fragment fragment = new BindByOtherFragment<>();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Reads appealArea, so it relies on initView having bound that view already.
        mPresenter.dispatchBundleData(getArguments());
        // When the app provider reports app type 100, the appeal area and its button are hidden.
        if (ProviderManager.getAppProvider().getAppType() == 100) {
            appealArea.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new BindByOtherPresenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        TextView titleCenter = (TextView) rootView.findViewById(com.mm.android.deviceaddmoudle.R.id.title_center);
        titleCenter.setText(R.string.device_add_title);

        ImageView titleLeftImage = (ImageView) rootView.findViewById(com.mm.android.deviceaddmoudle.R.id.title_left_image);
        titleLeftImage.setBackgroundResource(com.mm.android.deviceaddmoudle.R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);

        bindTextView = rootView.findViewById(R.id.bind_text);

        appealArea = rootView.findViewById(R.id.appeal_area);

        rootView.findViewById(R.id.appeal_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void showBindAccount(String bindAccount) {
        bindTextView.setText(bindAccount);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bind_by_other_layout, container, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back pops the fragment back stack instead of finishing the activity.
            getFragmentManager().popBackStack();
        } else if (id == R.id.appeal_cancel_btn) {
            // A confirmation dialog sits between the tap and the appeal page. Cancel has no
            // listener, so only confirm continues.
            new CommonAlertDialogWithTitle.Builder(getActivity())
                    .setTile(R.string.common_msg_title)
                    .setMessage(R.string.device_appeal_unbind_tip)
                    .setPositiveButton(R.string.common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialogWithTitle dialog, int which) {
                            // The outer class reference is needed because this is inside the
                            // dialog's anonymous listener.
                            AddDeviceHelper.showAppealCancel(BindByOtherFragment.this);
                        }
                    }).setNegativeButton(R.string.common_cancel, null).show();
        }
    }
}
