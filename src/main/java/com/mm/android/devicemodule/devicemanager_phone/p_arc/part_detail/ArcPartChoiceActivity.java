package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartSettingPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A setting of an alarm part picked from a list (the part's screens open it with the detail
 * screen's bundle): the current value is checked, a tap checks another, "save" writes it to the
 * hub through the cloud, then the detail screen hears of it (the event the subclass posts) and
 * this screen closes.
 */
public abstract class ArcPartChoiceActivity extends BaseMvpActivity<ArcPartSettingPresenter> implements View.OnClickListener {

    /** One value of the setting and its name on screen. */
    public static class Choice {
        final String name;
        final String value;

        public Choice(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    private final List<Choice> choices = new ArrayList<>();
    private LinearLayout list;
    private TextView tip;
    private String chosen;

    /** The title of the screen. */
    protected abstract int getTitleRes();

    /** The values to pick from (may be set later with setChoices). */
    protected abstract List<Choice> getChoices(Bundle bundle);

    /** The value set now (null when unknown). */
    protected abstract String getCurrentValue(Bundle bundle);

    /** The name of the part's setting on the hub. */
    protected abstract String getSettingName();

    /** The hub has the value: tell the detail screen. */
    protected abstract void onValueSaved(String value);

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_part_choice);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ArcPartSettingPresenter<>(this, this);
        mPresenter.dispatchBundleData(getBundle());
    }

    @Override
    protected void initView() {
        ImageView back = findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(getTitleRes());
        TextView save = findViewById(R.id.title_right_text);
        save.setText(R.string.common_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        list = findViewById(R.id.arc_choice_list);
        tip = findViewById(R.id.arc_choice_tip);
    }

    @Override
    protected void initData() {
        Bundle bundle = getBundle() == null ? new Bundle() : getBundle();
        chosen = getCurrentValue(bundle);
        setChoices(getChoices(bundle));
    }

    /** The part's settings as the detail screen read them (may be null). */
    protected ArcPartInfo getPartInfo() {
        return getBundle() == null ? null : (ArcPartInfo) getBundle().getSerializable("ArcPartInfo");
    }

    protected void setTip(int tipRes) {
        tip.setText(tipRes);
        tip.setVisibility(View.VISIBLE);
    }

    protected String getChosenValue() {
        return chosen;
    }

    protected void setChoices(List<Choice> values) {
        choices.clear();
        if (values != null) {
            choices.addAll(values);
        }
        list.removeAllViews();
        for (final Choice choice : choices) {
            View row = getLayoutInflater().inflate(R.layout.item_arc_part_choice, list, false);
            ((TextView) row.findViewById(R.id.arc_choice_name)).setText(choice.name);
            row.setTag(choice.value);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosen = choice.value;
                    showChecks();
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        showChecks();
    }

    private void showChecks() {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean on = row.getTag() != null && row.getTag().equals(chosen);
            row.findViewById(R.id.arc_choice_check).setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            save();
        }
    }

    protected void save() {
        if (chosen == null) {
            finish();
            return;
        }
        mPresenter.saveSetting(getSettingName(), chosen, new ArcPartSettingPresenter.Saved() {
            @Override
            public void onSaved(String value) {
                onValueSaved(value);
                finish();
            }
        });
    }

    /** Tells the detail screen (ArcPartEditActivity2) what changed. */
    protected void post(String code, Bundle bundle) {
        EventBus.getDefault().post(new DeviceManagerCommonEvent(code, bundle));
    }

    protected static Bundle intParam(int value) {
        Bundle bundle = new Bundle();
        bundle.putInt("integer_param", value);
        return bundle;
    }

    protected static Bundle stringParam(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("string_param", value);
        return bundle;
    }
}
