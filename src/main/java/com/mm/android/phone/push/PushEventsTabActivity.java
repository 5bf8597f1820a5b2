package com.mm.android.phone.push;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.phone.listener.OnKeyDownListener;
import com.mm.android.phone.storage.CloudRecordQueryFragment;

/**
 * The records of a pushed event's channel: it shows the record list of the channel given in the
 * extras (with CLOUD_STORAGE_PARENT_INDEX 2), lets the list handle the back key and closes when
 * the list is done.
 */
public class PushEventsTabActivity extends BaseFragmentActivity {
    private OnKeyDownListener onKeyDownListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.AMCREST2.R.layout.contain_layout);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            args.putInt("CLOUD_STORAGE_PARENT_INDEX", 2);
            Fragment fragment = new CloudRecordQueryFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(com.mm.android.AMCREST2.R.id.content, fragment).commit();
        }
    }

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        this.onKeyDownListener = listener;
    }

    /**
     * The record list has nothing left to close.
     */
    public void onChildBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyDownListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyDownListener.onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
