/*
 * Shows the current part's name in an editable field and, on save, writes the trimmed new name
 * into the part and stores it through AlarmPartManager before going back. The part comes from, and
 * is changed in place on, the host activity's own part object.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.db.AlarmPartManager;

import java.util.Collections;

/**
 * Renames the part shown by its PartDetailActivity; the name is kept with the stored parts.
 */
public class PartEditFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_part_edit_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires that this fragment is only placed in a PartDetailActivity, and the
        // fragment needs that activity's part before it can show anything.
        final PartDetailActivity activity = (PartDetailActivity) getActivity();
        final AlarmPart part = activity.getPart();
        final EditText name = view.findViewById(R.id.part_edit_name);
        name.setText(part.getName());
        view.findViewById(R.id.part_edit_save).setOnClickListener(v -> {
            // Surrounding spaces are dropped, so a name of only spaces counts as empty: it shows a
            // toast and leaves the part and the store untouched.
            String text = name.getText().toString().trim();
            if (text.isEmpty()) {
                toast(R.string.dev_msg_name_null);
                return;
            }
            part.setName(text);
            // The part is changed in place before it is stored, so the activity's part already has
            // the new name when onBackPressed leaves this fragment.
            AlarmPartManager.getInstance().insertParts(Collections.singletonList(part));
            activity.onBackPressed();
        });
    }
}
