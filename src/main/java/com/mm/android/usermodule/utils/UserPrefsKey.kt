package com.mm.android.usermodule.utils

/**
 * Preference keys and values of the user module, and the credentials the app hands to the cloud
 * while no account is signed in (empty: the cloud then answers as for an anonymous client).
 */
object UserPrefsKey {
    const val USER_NAME = ""
    const val PASSWORD = ""
    const val DEFAULT_ACCOUNT = ""
    const val DEFAULT_PASSWORD = ""
    const val ACCESS_KEY = ""
    const val SECRET_KEY = ""

    /** Keys of the user's profile items (UserProvider.getUserRoles). */
    const val MOBILE = "user_mobile"
    const val ICONMD5 = "user_icon_md5"

    const val LOCALE_KEY = "user_locale"
    const val TIME_ZONE_KEY = "user_time_zone"

    /** Written when the user signs out from the main screen. */
    const val LOGOUT_PREF_KEY = "user_logout"
    const val LOGOUT_PREF_VALUE = "true"

    /** Written when the sign-in screen is opened from the cloud storage page. */
    const val PREF_KEY = "user_login_from"
    const val PREF_VALUE = "cloud_storage"

    /** The preference file and key of the account on platform 1. */
    const val PREFS_NAME = "user_module_prefs"
    const val PREFS_KEY = "user_module_account"

    /** The sign-in choices the login screen remembers. */
    const val TYPE_SMS_CODE = "user_login_type_sms_code"
    const val TYPE_FINGER_LOGIN = "user_login_type_finger"

    val IS_UPGRADE_AGREEMENT_SHOWED = "is_upgrade_agreement_showed"
    val IS_QUICK_UPGRADE_AGREEMENT_SHOWED = "is_quick_upgrade_agreement_showed"
}
