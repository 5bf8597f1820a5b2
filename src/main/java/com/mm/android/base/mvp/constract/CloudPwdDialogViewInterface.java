/*
 * View callbacks for a password dialog: show the input, flag an error, or dismiss it.
 */
package com.mm.android.base.mvp.constract;

public interface CloudPwdDialogViewInterface {

    public void showPasswordInput();
    public void showPasswordError();
    public void dismissPasswordDialog();

}
