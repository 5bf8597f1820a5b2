/*
 * Defines the contract for a device's video encryption. The presenter refreshes or queries the
 * state, enables or disables encryption, and verifies, resets or modifies the password. The view
 * receives state, parameters and details as Bundles. It also shows the switch, enabled flag,
 * password and general errors, a disabled state, and a combined success-or-error result.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class VideoEncryptionConstract {

    public interface View extends IBaseView{

        /**
         * State, parameters and detail all arrive as Bundles, so their keys are agreed between the
         * two sides outside these signatures.
         */
        void showEncryptionState(Bundle bundle);

        /**
         * The boolean tells the view whether to show the switch.
         */
        void showEncryptionSwitch(boolean containsKey);

        void showEncryptionParams(Bundle bundle);

        void showEncryptionDetail(Bundle bundle);

        void setEncryptionEnabled(boolean nEnabled);

        void showPasswordError(String errorString);

        void showEncryptionError(String errorString);

        void showEncryptionDisabled();

        /**
         * Carries both a success flag and an error string in one callback.
         */
        void showEncryptionResult(boolean bSucceed, String error);
    }

    public interface Presenter extends IBasePresenter{

        void refreshEncryptionState();

        /**
         * Unlike refreshEncryptionState, takes a password, so the query can be made with
         * credentials.
         */
        void queryEncryptionState(String password);

        void enableEncryption();

        void disableEncryption();

        void verifyEncryptionPassword(String password);

        void resetEncryptionPassword(String newPassword);

        /**
         * Takes both old and new passwords, while resetEncryptionPassword takes only the new one.
         */
        void modifyEncryptionPassword(String oldPassword, String newPassword);

    }
}
