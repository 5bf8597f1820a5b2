/*
 * Contract for a dialog's model: text localisation, several string validity checks, one of them
 * keyed by an integer type, setting title and message, and showing notices or tips with two
 * integer values.
 */
package com.mm.android.base.mvp.model;

public abstract interface IDialogModel {
	public abstract String getLocalizedText(String text);

	public abstract boolean checkValue(int type, String value);

	public abstract boolean isLegal(String value);

	public abstract boolean isAvailable(String value);

	public abstract boolean isValidInput(String value);

	public abstract void setDialogText(String title,
			String message);

	public abstract void showNotice(String text, int firstValue,
			int secondValue);

	public abstract void showTips(String text, int firstValue,
			int secondValue);
}
