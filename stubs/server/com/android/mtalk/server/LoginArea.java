/*
 * Stand-in for the app's server, user area: logging in and finding a password. See MtalkServer.
 */
package com.android.mtalk.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.MtalkServer.Account;
import com.android.mtalk.server.MtalkServer.Request;

public class LoginArea {

	/** The accounts whose password was asked for, in order, with the password type. */
	public final List<String> passwordsSent = new ArrayList<String>();

	LoginArea(final MtalkServer server) {
		server.on(MtalkRequestIndentity.LOGIN, new MtalkServer.Handler() {
			public Object handle(Request request) {
				Account account = server.accounts.get(request.readString(15));
				String digest = request.readString(32);
				if (account == null || !account.passwordDigest.equals(digest)) {
					return MtalkServer.reply(-100102);
				}
				Map<String, Object> reply = MtalkServer.reply(1);
				reply.put("signature", account.signature);
				reply.put("anonymous", OnOff.CLOSE);
				reply.put("privacyPwd", account.privacyPwd);
				reply.put("prestNum", account.prestNum);
				reply.put("baseNum", account.baseNum);
				reply.put("sales", account.sales);
				reply.put("phone", account.phone);
				reply.put("headPhotoUrl", account.headPhotoUrl);
				reply.put("backgroundPhotoURL", account.backgroundPhotoURL);
				return reply;
			}
		});
		server.on(MtalkRequestIndentity.FIND_PASSWORD, new MtalkServer.Handler() {
			public Object handle(Request request) {
				String id = request.readString(15);
				int type = request.readInt(1);
				if (!server.accounts.containsKey(id)) {
					return MtalkServer.reply(-100404);
				}
				synchronized (passwordsSent) {
					passwordsSent.add(id + ":" + type);
				}
				return MtalkServer.reply(1);
			}
		});
	}
}
