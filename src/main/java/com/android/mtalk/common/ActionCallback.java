/*
 * Callback run when the only button of a DialogHelper alert is clicked.
 */
package com.android.mtalk.common;

/**
 * The one button of an alert (DialogHelper.showAlert) was pressed.
 */
public interface ActionCallback {

	void onAction();
}
