package com.mm.android.base.mvp.model;

/**
 * The local settings screen's model type; the settings themselves are read and written through
 * the preference helpers.
 */
public interface ILocalSettingModel {
}
