package com.android.mtalk.common;

import android.view.View;

/**
 * An entry of a list dialog (DialogHelper.showListDialog) was chosen: its row view, its text and
 * its position.
 */
public interface OnDialogItemClickListener {

	void onItemClick(View view, String name, int which);
}
