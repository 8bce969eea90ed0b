/*
 * Builds one clickable, white, centred label with an optional left icon. It holds three ints,
 * fixed at construction, that a click listener reads back through the getters. PraisePopupWindow
 * creates these items and lays them out in a row.
 */
package com.android.mtalk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One action of {@link PraisePopupWindow}: an icon and a label. The label's string resource id
 * also names the action (approve, cancel, comment); the item carries the poster position and the
 * comment id it acts on, for the click listener to read.
 */
public class CommentPopwinItem extends TextView {

	private final int textResId;
	private final int position;
	private final int commentId;

	public CommentPopwinItem(Context context, Drawable icon, int textResId, int position,
			int commentId) {
		super(context);
		this.textResId = textResId;
		this.position = position;
		this.commentId = commentId;
		setText(textResId);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// Padding is 8dp turned into pixels, e.g. density 2.0 gives 16 px of padding and an 8 px
		// gap between the icon and the text.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setCompoundDrawablePadding(pad / 2);
		if (icon != null) {
			// setCompoundDrawables draws a drawable at the bounds it already has, so the icon is
			// first given its intrinsic size; without this it would have empty bounds.
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			setCompoundDrawables(icon, null, null, null);
		}
		setClickable(true);
	}

	/** The label's string resource id, which is also the action's id. */
	public int getTextResId() {
		return textResId;
	}

	/** Position of the poster in the list. */
	public int getPosition() {
		return position;
	}

	/** Id of the comment acted on (the parent of a new comment), 0 for the poster itself. */
	public int getCommentId() {
		return commentId;
	}
}
