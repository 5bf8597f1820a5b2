package com.mm.android.usermodule.utils;

/**
 * Packs the account type of a verification (0 phone, 1 << 30 email) and its function (0 register,
 * 1 forgotten password, 7 export the account data, 8 cancel the account) into one int.
 */
public class AccountFunctionSpec {
    private static final int TYPE_MASK = 1 << 30;

    public static int makeSpec(int accountType, int function) {
        return (accountType & TYPE_MASK) | (function & ~TYPE_MASK);
    }

    public static int getAccountType(int spec) {
        return spec & TYPE_MASK;
    }

    public static int getFunction(int spec) {
        return spec & ~TYPE_MASK;
    }

    /**
     * The same function with the other account type.
     */
    public static int switchAccountType(int spec) {
        return spec ^ TYPE_MASK;
    }
}
