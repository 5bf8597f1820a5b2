/*
 * Builds a white vertical list of LOCK_COUNT tappable rows in code, with no layout file. A tap
 * hands the row's zero-based index to the presenter given through setPresenter, then closes the
 * dialog. Set the presenter before the dialog is shown: with a null presenter a tap only
 * dismisses.
 */
package com.mm.android.playphone.views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;

/**
 * Picks the lock of a door station to open (a station can drive two locks); the chosen lock is
 * opened through the page's presenter.
 */
public class DoorLockDialogFragment extends DialogFragment {

    /**
     * One row per lock, with indices running from 0 to LOCK_COUNT - 1.
     */
    private static final int LOCK_COUNT = 2;

    private BasePreviewPresenter presenter;

    public void setPresenter(BasePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < LOCK_COUNT; i++) {
            // Copied into a final local so each anonymous listener keeps its own index; the loop
            // variable changes and cannot be captured.
            final int lock = i;
            TextView item = new TextView(getContext());
            // Labels are one-based: index 0 shows 1 in the play_door_lock text and index 1 shows
            // 2.
            item.setText(getString(R.string.play_door_lock, i + 1));
            item.setGravity(Gravity.CENTER);
            item.setPadding(48, 32, 48, 32);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.removeWindow(lock);
                    }
                    // Dismissed on every tap, with or without a presenter, so the dialog never
                    // stays open after a choice.
                    dismiss();
                }
            });
            list.addView(item);
        }
        return list;
    }
}
