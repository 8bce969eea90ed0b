/*
 * Wraps AlertDialog and ProgressDialog so every screen builds its dialogs the same way. Each show
 * method first checks canShow, so a call with an application context or a finishing activity does
 * nothing. Only the loading dialog is kept: the static field holds it so dismissLoading can close
 * it from any callback, such as ContactLookup's HTTP onFinish.
 */
package com.android.mtalk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mtalk.R;

/**
 * The app's dialogs: one loading dialog at a time (showLoading/dismissLoading), confirm dialogs,
 * one-button alerts, list, input and check-box dialogs. A dialog shows only on an activity that is
 * not finishing; on any other context nothing is shown and no callback runs.
 */
public class DialogHelper {

	/**
	 * At most one loading dialog at a time; null when none is kept. It holds its activity until
	 * dismissLoading clears it.
	 */
	private static Dialog loading;

	private DialogHelper() {
	}

	/** Shows the loading dialog, replacing one already shown. */
	public static void showLoading(Context context) {
		// The old dialog is closed first, so even a call that cannot show a new one still removes
		// the previous one.
		dismissLoading();
		if (!canShow(context)) {
			return;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.dialog_loading));
		// Back still cancels it; only touches outside are ignored. A dialog cancelled by back
		// stays in the field until dismissLoading finds it not showing and clears it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		loading = dialog;
	}

	/** Closes the loading dialog, if one is shown. */
	public static void dismissLoading() {
		if (loading != null) {
			if (loading.isShowing()) {
				try {
					loading.dismiss();
				} catch (IllegalArgumentException e) {
					// its window is already gone with its activity
				}
			}
			// Cleared even when dismiss failed or the dialog was already closed, so the next call
			// starts from nothing.
			loading = null;
		}
	}

	/** Confirm dialog: OK gives onConfirm, Cancel gives onCancel. */
	public static void showConfirmDialog(String title, String message, Context context,
			final ConfirmCallback callback) {
		if (!canShow(context)) {
			return;
		}
		// Back dismisses this dialog without calling either callback method.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirm();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel();
					}
				}).show();
	}

	/** Confirm dialog: OK runs onConfirm, Cancel only closes. */
	public static void showConfirmDialog(String title, String message, Context context,
			DialogInterface.OnClickListener onConfirm) {
		if (!canShow(context)) {
			return;
		}
		// A null listener on Cancel makes that button just close the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.sure, onConfirm)
				.setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Confirm dialog with a check box labelled checkText under the message: OK gives onConfirmed,
	 * Cancel onDenied, each with whether the box is checked.
	 */
	public static void showConfirmDialog(String title, String message, String checkText, Context context,
			final SendConfirmListener listener) {
		if (!canShow(context)) {
			return;
		}
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// 16 dp of padding on the left, top and right, for example 32 px at density 2; the bottom
		// is left to the button bar.
		int pad = DisplayUtils.dpToPx(context, 16f);
		content.setPadding(pad, pad, pad, 0);
		TextView messageView = new TextView(context);
		messageView.setText(message);
		content.addView(messageView);
		final CheckBox checkBox = new CheckBox(context);
		checkBox.setText(checkText);
		content.addView(checkBox);
		new AlertDialog.Builder(context).setTitle(title).setView(content)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The box is read at click time, so both buttons report the state the user
						// last set.
						listener.onConfirmed(checkBox.isChecked());
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onDenied(checkBox.isChecked());
					}
				}).show();
	}

	/**
	 * Alert with one OK button, which gives onAction; it cannot be dismissed otherwise. parent is
	 * the screen the alert belongs to; it is shown there (on context when parent is no activity).
	 */
	public static void showAlert(Context context, String title, String message, Context parent,
			final ActionCallback callback) {
		// parent is used when it is an Activity; otherwise context must itself be a live activity,
		// or nothing shows.
		Context host = parent instanceof Activity ? parent : context;
		if (!canShow(host)) {
			return;
		}
		// Not cancelable, so back and outside touches do nothing, and OK, which always runs
		// onAction, is the only way out.
		new AlertDialog.Builder(host).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onAction();
					}
				}).show();
	}

	/** List of items; choosing one closes the dialog and gives onItemClick. */
	public static void showListDialog(Context context, final String[] items, boolean cancelable,
			final OnDialogItemClickListener listener) {
		if (!canShow(context)) {
			return;
		}
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		// cancelable covers back here and touches outside on the next line.
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(list).setCancelable(cancelable)
				.create();
		dialog.setCanceledOnTouchOutside(cancelable);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is closed before the listener runs. items[position] matches the row
				// tapped because the adapter shows items in order.
				dialog.dismiss();
				listener.onItemClick(view, items[position], position);
			}
		});
		dialog.show();
	}

	/** Dialog with one text field (hint shown while empty): OK gives onConfirm, Cancel onCancel. */
	public static void showInputDialog(String title, String hint, Context context,
			final InputCallback callback) {
		if (!canShow(context)) {
			return;
		}
		final EditText input = new EditText(context);
		input.setHint(hint);
		input.setSingleLine(true);
		new AlertDialog.Builder(context).setTitle(title).setView(input)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons pass the current text, Cancel included; an untouched field
						// gives an empty string.
						callback.onConfirm(input.getText().toString());
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel(input.getText().toString());
					}
				}).show();
	}

	private static boolean canShow(Context context) {
		// Only an Activity can host these dialogs; adding a dialog window through an application
		// or service context fails.
		return context instanceof Activity && !((Activity) context).isFinishing();
	}
}
