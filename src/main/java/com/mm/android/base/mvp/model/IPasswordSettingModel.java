/*
 * Contract for the app password setting: enabled flag, type and password string with getters and
 * setters, plus a read-only level.
 */
package com.mm.android.base.mvp.model;

public abstract interface IPasswordSettingModel {
	public abstract boolean isPasswordEnabled();

	public abstract void setPasswordEnabled(boolean enabled);

	public abstract void setPasswordType(int type);

	public abstract void setPassword(String password);

	public abstract int getPasswordType();

	public abstract String getPassword();

	public abstract int getPasswordLevel();
}
