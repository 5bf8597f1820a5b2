/*
 * Contract for country selection: a list of string-keyed maps, choosing one, and name lookup by
 * code.
 */
package com.mm.android.base.mvp.model;

import java.util.List;
import java.util.Map;

public abstract interface ICountrySelectModel {
	public abstract List<Map<String, String>> getCountryList();

	public abstract void selectCountry(String country);

	public abstract String getCountryNameByCode(String code);
}
