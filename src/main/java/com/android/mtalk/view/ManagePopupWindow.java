/*
 * Inflates manage_popup_window, fills its three item views from menuResIds and configures the
 * PopupWindow, so callers only construct it and call showPopup. One listener serves every item, so
 * it tells the items apart by view id.
 */
package com.android.mtalk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.mtalk.R;

/**
 * A menu of up to three choices sliding in at the bottom of the screen. The items have the ids
 * pop_window_item1..3, are labelled from the given string ids in that order, and send their clicks
 * to the given listener; items without a label stay hidden.
 */
public class ManagePopupWindow extends PopupWindow {

	private static final int[] ITEM_IDS = { R.id.pop_window_item1, R.id.pop_window_item2,
			R.id.pop_window_item3 };

	public ManagePopupWindow(Context context, View.OnClickListener listener, int[] menuResIds) {
		super(context);
		View content = LayoutInflater.from(context).inflate(R.layout.manage_popup_window, null);
		for (int i = 0; i < ITEM_IDS.length; i++) {
			TextView item = (TextView) content.findViewById(ITEM_IDS[i]);
			// Ids past the third are ignored, and a null or short array hides the rest, e.g. two
			// ids show items 1 and 2 and hide item 3.
			if (menuResIds != null && i < menuResIds.length) {
				item.setText(menuResIds[i]);
				item.setOnClickListener(listener);
				item.setVisibility(View.VISIBLE);
			} else {
				item.setVisibility(View.GONE);
			}
		}
		setContentView(content);
		// The menu spans the full width and is only as tall as its visible items.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A tap outside closes the popup; the transparent background drawable is what lets
		// PopupWindow handle that outside touch.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Shows the menu below the anchor, or, with a null anchor, at the bottom of the parent's
	 * window.
	 */
	public void showPopup(View anchor, View parent) {
		if (anchor != null) {
			showAsDropDown(anchor);
		} else {
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
}
