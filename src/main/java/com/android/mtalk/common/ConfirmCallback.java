/*
 * OK runs onConfirm and Cancel runs onCancel; closing the dialog any other way runs neither.
 */
package com.android.mtalk.common;

/**
 * Answer to a confirm dialog (DialogHelper.showConfirmDialog): confirmed or cancelled.
 */
public interface ConfirmCallback {

	void onConfirm();

	void onCancel();
}
