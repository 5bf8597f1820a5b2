package com.mm.android.devicemodule.devicemanager_base.helper;

/**
 * Constants of the device manager screens.
 */
public class DevManagerConstantHelper {

    /** Why the video encryption password screen is open: set a first one, change it, or reset a forgotten one. */
    public enum PasswordType {
        SettingPassword, ModifyPassword, ForgetPassword
    }
}
