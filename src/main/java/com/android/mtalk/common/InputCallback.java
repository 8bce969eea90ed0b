/*
 * Both methods get the field's text at the moment of the click.
 */
package com.android.mtalk.common;

/**
 * Answer to an input dialog (DialogHelper.showInputDialog), with the text typed so far.
 */
public interface InputCallback {

	void onConfirm(String content);

	void onCancel(String content);
}
