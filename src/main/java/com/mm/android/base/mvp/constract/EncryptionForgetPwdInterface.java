/*
 * View callbacks for a forgotten-password flow that is driven by a step number.
 */
package com.mm.android.base.mvp.constract;

public interface EncryptionForgetPwdInterface {

    public void setStep(int step);

    public void hideProgressDialog();

    public void showToastInfo(int infoRes, int error);

    public void showForgetPwdPage();
}
