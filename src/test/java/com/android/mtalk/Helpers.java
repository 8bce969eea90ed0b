/*
 * Static helpers with no state of their own; count and popup read what the server and the shadow
 * application hold at the moment of the call.
 */
package com.android.mtalk;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.view.ViewGroup;

import com.android.mtalk.common.AccountManager;
import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.MtalkServer;

/** What several tests do alike: save the account logged in, count the requests sent, tap a post's popup. */
public final class Helpers {

	private Helpers() {
	}

	/** Saves id (password 123456, no signature, no privacy password) the way a successful login does. */
	public static void saveAccount(String id) {
		// Call this before starting the screen or request that reads the account.
		AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(id, "123456",
				"89860000000000000001", "", OnOff.CLOSE, "", 0, 0, id, "", "");
	}

	/** The requests of identity the server received; its threads add to the list, under its lock. */
	public static int count(MtalkServer server, MtalkRequestIndentity identity) {
		int n = 0;
		// Holding the list's lock stops server threads adding to it while it is walked.
		synchronized (server.received) {
			for (MtalkServer.Request request : server.received) {
				n += request.identity == identity ? 1 : 0;
			}
		}
		return n;
	}

	/** Taps the comment icon of a post's row and the popup's item at index (0 approve or cancel, 1 comment). */
	public static void popup(View row, int item) {
		// This must come first: the popup read next is the latest one shown.
		row.findViewById(R.id.comment_iv).performClick();
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		// Items sit at even child positions, so index 1 taps child 2.
		items.getChildAt(item * 2).performClick();
	}
}
