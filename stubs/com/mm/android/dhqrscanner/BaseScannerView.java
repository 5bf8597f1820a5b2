// Stands in for the maker's QR-scanner library (com.mm.android.dhqrscanner), which no registry
// serves. The real view decodes the camera's preview; this machine has no camera, so the stand-in
// keeps the scanner's state and shows an empty viewfinder, and no code is ever read from it.
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A camera preview that looks for a QR code while scanning and hands each code it reads to the
 * listener.
 */
public class BaseScannerView extends FrameLayout {

    /** Receives a code read by the scanner: its text, its bytes, its barcode format and its width. */
    public interface HandleDecodeResultListener {
        void handleDecodeResult(String rawResult, byte[] rawBytes, int barcodeType, int width);
    }

    private HandleDecodeResultListener listener;
    private boolean scanning;
    private boolean flashlight;

    public BaseScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandleDecodeResuleListener(HandleDecodeResultListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    /** Turns the camera's torch on or off; it stays off once scanning has stopped. */
    public void setFlashlight(boolean on) {
        flashlight = on && scanning;
    }

    /** Stops scanning and lets go of the camera and the listener. */
    public void release() {
        stopScan();
        flashlight = false;
        listener = null;
    }
}
