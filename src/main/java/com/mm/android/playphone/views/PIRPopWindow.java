package com.mm.android.playphone.views;

import android.view.View;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;

/**
 * The PIR panel of the portrait preview: the camera's light and its siren sound. Like the
 * landscape bar (PlayBottomPIRViewHor), a tap asks for the opposite of the shown state (0 light,
 * 1 sound); the buttons change only when the device's state comes back.
 */
public class PIRPopWindow extends BasePopWindow implements View.OnClickListener {

    private final View lightButton;
    private final View soundButton;
    private BasePreviewPresenter presenter;

    public PIRPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        lightButton = contentView.findViewById(R.id.pir_light);
        soundButton = contentView.findViewById(R.id.pir_sound);
        lightButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
    }

    public void setPresenter(BasePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        int type = v.getId() == R.id.pir_sound ? 1 : 0;
        presenter.setLightState(type, !v.isSelected());
    }

    public void setPirOpen(boolean open) {
        lightButton.setSelected(open);
    }

    public void setAudioOpen(boolean open) {
        soundButton.setSelected(open);
    }

    /** Both buttons off, as on a newly opened panel. */
    public void resetState() {
        lightButton.setSelected(false);
        soundButton.setSelected(false);
    }
}
