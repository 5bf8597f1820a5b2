package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * An account as the sign-up, verification and account change screens hand it on: whether it is
 * a phone number or an email, what it is used for, the account, its area code, passwords and the
 * validation code.
 */
public class UniAccountUniversalInfo implements Serializable {

    private AccountType accountType;
    private Usage usage;
    private String account;
    private String areaCode;
    private String password;
    private String originalPassword;
    private String valideCode;

    /** How the account is named. */
    public enum AccountType {
        Phone, Email
    }

    /** Third party accounts the app signs in with. */
    public enum ThirdAccountType {
        Facebook, Weixin
    }

    /** What the verification is for. */
    public enum Usage {
        Register, ResetPassword, AccountCancellation, AccountInfoExport
    }

    /** The phone account phone, verified for usage. */
    public static UniAccountUniversalInfo createChangePhoneInfo(String phone, Usage usage) {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.accountType = AccountType.Phone;
        info.account = phone;
        info.usage = usage;
        return info;
    }

    /** The email account email, verified for usage. */
    public static UniAccountUniversalInfo createChangeEmailInfo(String email, Usage usage) {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.accountType = AccountType.Email;
        info.account = email;
        info.usage = usage;
        return info;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public Usage getUsage() {
        return usage;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOriginalPassword() {
        return originalPassword;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }

    public String getValideCode() {
        return valideCode;
    }

    public void setValideCode(String valideCode) {
        this.valideCode = valideCode;
    }
}
