/*
 * Shows a fixed error-help screen in the soft-AP add flow, and its back button returns to the
 * previous fragment. onCreateView only inflates the layout; the title and back button are wired in
 * initView, while initPresenter and initData do nothing.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SoftAPStep1ExceptionFragment extends BaseMvpFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new SoftAPStep1ExceptionFragment();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View root) {

        View view = root.findViewById(R.id.deivce_soft_ap_step_prepare_title);
        TextView title = view.findViewById(R.id.title_center);
        title.setText(R.string.add_exception);

        ImageView back = view.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       // getFragmentManager() can return null when the fragment is not attached, so the back click
       // is ignored in that case instead of throwing.
       if (v.getId() == R.id.title_left_image) {
           if(getFragmentManager() != null){
               getFragmentManager().popBackStack();
           }
       }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.device_soft_ap_step1_exception, container, false);

        return root;
    }

    @Override
    protected void initData() {

    }

}
