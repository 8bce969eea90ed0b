/*
 * Declares the two-outcome callback the left menu uses to report how setup ended.
 */
package com.android.mtalk.slidemenu;

/**
 * Told how setting up the left menu ended: onConfirm when it succeeded, onCancel when it failed.
 */
public interface MenuActionListener {

	void onConfirm();

	void onCancel();
}
