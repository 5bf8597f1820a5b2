/*
 * Runs the star-rating dialog for one break message. initData hands the fragment's arguments, the
 * "breakMsgBean" bundle from BreakMsgDetailActivity, to a BreakMsgStarPresenter, and each star tap
 * is forwarded to setStarState. The dialog closes through the close view or showStarDone.
 */
package com.mm.android.messagemodule.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.BreakMsgStarConstract;
import com.mm.android.messagemodulebase.mvp.presenter.BreakMsgStarPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;
import com.mm.android.mobilecommon.widget.StarEvaluate;

public class BreakMsgStarFragment<T extends BreakMsgStarConstract.Presenter> extends BaseMvpDialogFragment<T>
        implements StarEvaluate.OnStarClickListener, View.OnClickListener, BreakMsgStarConstract.View {

    private StarEvaluate starEvaluate;


    @Override
    public void OnStarClickListenerResult(int star) {
        // The tapped star count goes to the presenter as received.
        mPresenter.setStarState(star);
    }

    @Override
    public void showStarDone() {
        dismiss();
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new BreakMsgStarPresenter(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        rootView.findViewById(R.id.star_close).setOnClickListener(this);
        TextView evaluateTips = (TextView) rootView.findViewById(R.id.evaluate_tips);
        starEvaluate = (StarEvaluate) rootView.findViewById(R.id.star_evaluate);
        // Star taps arrive in OnStarClickListenerResult.
        starEvaluate.setStarListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.star_close) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window background is made transparent, so only the inflated layout's own shape
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable: back presses and outside taps do not close it, which leaves the close
        // view and showStarDone as the ways out.
        this.setCancelable(false);
        return inflater.inflate(R.layout.message_module_start_dailog_fragment, container, false);
    }
}
