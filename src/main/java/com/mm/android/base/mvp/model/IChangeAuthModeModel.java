/*
 * Contract for a model that changes authentication mode by integer.
 */
package com.mm.android.base.mvp.model;

public abstract interface IChangeAuthModeModel {

	public abstract void changeAuthMode(int mode);
}
