/*
 * Stand-in for the app's server, what the kernel service asks for: the head photo of one user
 * (the notices of a crowd show it). The MMS files it fetches are served by MtalkServer under
 * /files/ (storeFile). See MtalkServer.
 */
package com.android.mtalk.server;

import java.util.Map;

import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.MtalkServer.Account;
import com.android.mtalk.server.MtalkServer.Request;

public class ServiceArea {

	ServiceArea(final MtalkServer server) {
		server.on(MtalkRequestIndentity.ASSIGN_USER_QUERY, new MtalkServer.Handler() {
			public Object handle(Request request) {
				request.readInt(4); // how the user is named; the kernel service names it by phone
				String name = request.readString(request.readInt(4));
				for (Account account : server.accounts.values()) {
					if (name.equals(account.id) || name.equals(account.phone)) {
						Map<String, Object> reply = MtalkServer.reply(1);
						reply.put("headPhotoUrl", account.headPhotoUrl);
						return reply;
					}
				}
				return MtalkServer.reply(-18);
			}
		});
	}
}
