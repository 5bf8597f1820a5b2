/*
 * Hosts the picker fragment on a back stack and turns the fragment's selection event into this
 * activity's result. The fragment is added only on a fresh start, and the back stack listener
 * finishes the activity once the stack is empty. Backing out of the single fragment therefore ends
 * the screen without a result. onMessageEvent copies the event's bundle into the result and passes
 * the face library map from the launching extras through to the caller.
 */
package com.mm.android.messagemodule.common.commonSpinner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.CommonSpinnerFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dmss.event.CommonSpinerEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * A picker screen: the list of choices (CommonSpinnerFragment, with the extras as its arguments).
 * The choice comes back as the result ("item_selected_ids", and the face library map when the
 * picker offered one); leaving without a choice cancels.
 */
public class CommonSpinnerActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_common_spinner_activity);
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // Popping the only entry empties the stack. The isFinishing check keeps finish from
            // running again once the activity is already finishing.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !isFinishing()) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            CommonSpinnerFragment fragment = new CommonSpinnerFragment();
            // The fragment always gets a non-null arguments bundle, even when the activity was
            // started without extras.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            // addToBackStack makes the first fragment poppable, so back empties the stack and
            // triggers the listener above.
            getSupportFragmentManager().beginTransaction().replace(R.id.spinner_content, fragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof CommonSpinerEvent) {
            Intent data = new Intent();
            data.putExtras(((CommonSpinerEvent) event).getBundle());
            Bundle extras = getIntent().getExtras();
            // The map is forwarded only when the launcher set isFaceDB to true; otherwise the
            // result holds just the event bundle.
            if (extras != null && extras.getBoolean("isFaceDB", false)) {
                data.putExtra("isFaceDB", true);
                data.putExtra("mapFaceDBList", extras.getSerializable("mapFaceDBList"));
            }
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
