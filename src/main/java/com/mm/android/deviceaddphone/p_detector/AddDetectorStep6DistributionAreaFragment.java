/*
 * Lists the gateway's areas by name, showing where the new detector can go; Next opens the step
 * that creates a new area. The areas arrive as a serializable ArrayList argument set by
 * newInstance. A missing argument shows an empty list instead of failing. Rows are plain one-line
 * text items and have no click handling here.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

import java.util.ArrayList;
import java.util.List;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;

/**
 * The gateway's areas the detector can be put in; a new one can be created.
 */
public class AddDetectorStep6DistributionAreaFragment extends BaseMvpFragment<IBasePresenter> implements View.OnClickListener {

    private TextView tipText;
    private TextView nextButton;
    private ListView listView;

    /**
     * The parameter is an ArrayList rather than a List so that Bundle.putSerializable accepts it,
     * since ArrayList is Serializable.
     */
    public static Fragment newInstance(ArrayList<AreaRoomBean> areas) {
        AddDetectorStep6DistributionAreaFragment fragment = new AddDetectorStep6DistributionAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("areas", areas);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_step_phone, container, false);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView(View rootView) {
        ImageView back = rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        tipText = rootView.findViewById(R.id.device_add_step_tip);
        tipText.setText(R.string.device_add_detector_area);
        nextButton = rootView.findViewById(R.id.device_add_step_next);
        nextButton.setOnClickListener(this);
        listView = rootView.findViewById(R.id.device_add_step_list);
    }

    @Override
    protected void initData() {
        // An unchecked cast back from the bundle. It is null when there are no arguments or when
        // the key is absent.
        List<AreaRoomBean> areas = getArguments() == null ? null : (List<AreaRoomBean>) getArguments().getSerializable("areas");
        List<String> names = new ArrayList<>();
        if (areas != null) {
            // Only the names are shown, in the order the areas were given.
            for (AreaRoomBean area : areas) {
                names.add(area.getName());
            }
        }
        // The adapter is built on the separate names list, so later changes to the area objects do
        // not reach the rows.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.device_add_step_next) {
            AddDeviceHelper.showDetectorStep7CreateArea(this);
        }
    }
}
