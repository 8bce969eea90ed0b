/*
 * Wraps a PopupWindow built from photo_choice_popup and listens to its three buttons itself. Every
 * click closes the window first. Camera and gallery then post a message to the handler, which runs
 * it on that handler's thread. The message carries what 1 and an arg1, the same values
 * PhotoHandler reads.
 */
package com.android.mtalk.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.mtalk.R;

/**
 * Asks where a picture comes from: camera or gallery. The choice goes to the handler as message
 * what 1 with arg1 1 (camera) or 2 (gallery); cancel only closes the popup.
 */
public class PhotoChoicePopup implements View.OnClickListener {

	private final Handler handler;
	private final PopupWindow window;

	public PhotoChoicePopup(Activity activity, Handler handler) {
		this.handler = handler;
		View content = LayoutInflater.from(activity).inflate(R.layout.photo_choice_popup, null);
		content.findViewById(R.id.photo_choice_camera).setOnClickListener(this);
		content.findViewById(R.id.photo_choice_gallery).setOnClickListener(this);
		content.findViewById(R.id.photo_choice_cancel).setOnClickListener(this);
		// The true argument makes the window focusable, so it receives the back key, and with the
		// background below it also closes on a tap outside.
		window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Shows the choices below the anchor, or, with a null anchor, at the bottom of the parent's
	 * window.
	 */
	public void show(View anchor, View parent) {
		if (anchor != null) {
			window.showAsDropDown(anchor);
		} else {
			window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		window.dismiss();
		// 0 means no source, so cancel and any other id send nothing.
		int source = 0;
		switch (v.getId()) {
		case R.id.photo_choice_camera:
			source = 1;
			break;
		case R.id.photo_choice_gallery:
			source = 2;
			break;
		default:
			break;
		}
		if (source != 0 && handler != null) {
			// obtainMessage takes a pooled Message already addressed to this handler, with what
			// set to 1.
			Message msg = handler.obtainMessage(1);
			msg.arg1 = source;
			handler.sendMessage(msg);
		}
	}
}
