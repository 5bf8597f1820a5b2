/*
 * Screen where the user names and saves a new area. onCreateView inflates the layout once, creates
 * the presenter and wires the title bar and name field. Save trims the typed name and hands it to
 * the presenter's createAreaByName. The presenter reports back through showCreateSuccess, which
 * pops this fragment like the back image does.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.AddDetectorStep7CreateAreaConstract;
import com.mm.android.deviceaddbase.presenter.AddDetectorStep7CreateAreaPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class AddDetectorStep7CreateAreaFragment<T extends AddDetectorStep7CreateAreaConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener,AddDetectorStep7CreateAreaConstract.View {
    private View rootView;
    private ClearPasswordEditText nameEdit;

    @Override
    protected void initPresenter() {
        // The presenter receives this fragment as its view, which is how it can later call
        // showCreateSuccess.
        mPresenter = (T) new AddDetectorStep7CreateAreaPresenter<AddDetectorStep7CreateAreaConstract.View>(this, getActivity());
    }

    public static Fragment newInstance() {
        return new AddDetectorStep7CreateAreaFragment();
    }

    @Override
    protected void initView(View rootView) {
        TextView titleTv = (TextView) rootView.findViewById(R.id.title_center);
        titleTv.setText(R.string.gate_area);

        ImageView backIv = (ImageView) rootView.findViewById(R.id.title_left_image);
        backIv.setBackgroundResource(R.drawable.title_manage_back_btn);
        backIv.setOnClickListener(this);
        TextView rightTextView = (TextView) rootView.findViewById(R.id.title_right_text);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.common_save);
        rightTextView.setOnClickListener(this);


        nameEdit = (ClearPasswordEditText) rootView.findViewById(R.id.area_name_edit);
        // Each listed range is a block of emoji or pictograph code points, so the pattern matches
        // one such character.
        String emojiRegex = "[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]";
        // The filters run in array order, so WordInputFilter sees each edit first; the
        // LengthFilter then caps the text at 63 characters.
        nameEdit.setFilters(new InputFilter[] {new WordInputFilter(emojiRegex), new InputFilter.LengthFilter(63)});    }

    @Override
    protected void initData() {

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later call the cached view still sits in the old parent, and returning a view that
        // has a parent would throw. Detaching it lets it be reused without re-inflating or
        // re-running init.
        isDestoryView = false;
        if(null != this.rootView){
            ViewGroup p = (ViewGroup) rootView.getParent();
            if(null != p){
                p.removeView(rootView);
            }
        } else {
            // Presenter, views and data are set up only on this first inflation; text typed before
            // the view was destroyed stays in the reused field.
            rootView = inflater.inflate(R.layout.add_detector_step7_create_area, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
       int id =  v.getId();
       if(id==R.id.title_left_image){
           getFragmentManager().popBackStack();
       }else if(id==R.id.title_right_text){
           // Trimming means a name of only spaces counts as empty and shows the error instead of
           // saving.
           if(nameEdit.getText().toString().trim().equals("")){
              showToastInfo(R.string.error_name_is_null,Toast.LENGTH_SHORT);
               return;
           }
           if(nameEdit.getText()!=null&& nameEdit.getText().toString().trim().length()>0){
               // The trimmed text is sent, so "  Hall " becomes "Hall".
               mPresenter.createAreaByName(nameEdit.getText().toString().trim());
           }else {
               showToastInfo(R.string.error_name_is_null,Toast.LENGTH_SHORT);
           }
       }
    }

    @Override
    public void showCreateSuccess() {
        // Called by the presenter once the area exists; returns to the previous screen.
        getFragmentManager().popBackStack();
    }
}
