/*
 * Collects items first and builds its content only on build() or the first show(). Items added
 * after the content exists appear only if build() is called again. The popup takes the size of the
 * measured row. Its position comes from the anchor bounds copied at construction, so later moves
 * of the anchor are not followed.
 */
package com.android.mtalk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The praise/comment popup of a poster: a row of {@link CommentPopwinItem}s shown to the left of
 * the anchor (the poster's comment button). Items are added with addItem, laid out by build() and
 * shown by show(); every item's click goes to the listener given with it.
 */
public class PraisePopupWindow extends PopupWindow {

	private final Context context;
	private final View anchor;
	private final Rect anchorRect;
	private final List<CommentPopwinItem> items = new ArrayList<CommentPopwinItem>();
	private LinearLayout content;

	/**
	 * @param anchorRect the anchor's bounds in window coordinates
	 */
	public PraisePopupWindow(Context context, View anchor, Rect anchorRect) {
		super(context);
		this.context = context;
		this.anchor = anchor;
		// A copy, so later changes to the caller's Rect do not move the popup.
		this.anchorRect = new Rect(anchorRect);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.rgb(0x4C, 0x4C, 0x4C)));
	}

	/**
	 * Adds one action.
	 *
	 * @param icon shown before the label
	 * @param textResId the label, also the action's id
	 * @param position the poster's position in the list
	 * @param toPhone phone of the person a comment would answer ("" for the poster); not shown
	 * @param toName name of that person ("" for the poster); not shown
	 * @param commentId id of the comment acted on, 0 for the poster
	 * @param listener gets the item's click
	 */
	public void addItem(Drawable icon, int textResId, int position, String toPhone,
			String toName, int commentId, View.OnClickListener listener) {
		CommentPopwinItem item = new CommentPopwinItem(context, icon, textResId, position,
				commentId);
		item.setOnClickListener(listener);
		items.add(item);
	}

	/** Lays the added items out in one row, split by thin lines. */
	public void build() {
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		float density = context.getResources().getDisplayMetrics().density;
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						Math.max(1, (int) density), ViewGroup.LayoutParams.MATCH_PARENT);
				content.addView(line, lp);
			}
			content.addView(items.get(i), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(content);
		// Measuring without limits gives the row its natural size, which then becomes the popup's
		// size; without it the width and height would be 0.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		setWidth(content.getMeasuredWidth());
		setHeight(content.getMeasuredHeight());
	}

	/** Shows the row to the left of the anchor, centred on it vertically. */
	public void show() {
		if (content == null) {
			build();
		}
		// Puts the popup's right edge on the anchor's left edge, clamped at 0, e.g. left 500 with
		// width 300 gives 200.
		int x = Math.max(0, anchorRect.left - getWidth());
		// Centres the popup on the anchor, e.g. top 800, anchor height 60 and popup height 100
		// give 780.
		int y = anchorRect.top + (anchorRect.height() - getHeight()) / 2;
		// With NO_GRAVITY, x and y count from the window's top left, which is why anchorRect has
		// to be in window coordinates.
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}
}
