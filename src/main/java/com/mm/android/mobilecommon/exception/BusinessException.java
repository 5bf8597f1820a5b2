package com.mm.android.mobilecommon.exception;

/**
 * A business call failed: errorCode says why (the codes the error tips know), errorDescription
 * may carry the server's or the device's words, expandCode extra detail for the code, and
 * errorCodeString the platform's code text.
 */
public class BusinessException extends Exception {

    public int errorCode;
    public String errorDescription;
    public int expandCode;
    /** The platform's own error code text ("OP1009", ...), where it gives one. */
    public String errorCodeString;

    public BusinessException(int errorCode) {
        super("error code " + errorCode);
        this.errorCode = errorCode;
    }

    public BusinessException(int errorCode, String errorDescription) {
        super(errorDescription == null ? "error code " + errorCode : errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
}
