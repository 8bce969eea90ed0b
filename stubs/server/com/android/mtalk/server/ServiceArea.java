/*
 * Stand-in for the app's server, what the kernel service asks for: the head photo of one user
 * (the notices of a crowd show it), and the push channel its push listener holds open: a queue of
 * pushes for each account, filled by the other areas from what the store sees happen (or by a
 * test's own call) and answered on /push to the account's long poll. The MMS files it fetches are
 * served by MtalkServer under /files/ (storeFile). See MtalkServer.
 */
package com.android.mtalk.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.MtalkServer.Account;
import com.android.mtalk.server.MtalkServer.Request;
import com.android.mtalk.service.OmMessageType;
import com.google.gson.Gson;

public class ServiceArea {

	/** How long a long poll waits for a push before it is answered with none. */
	private static final long POLL_MILLIS = 20000;

	private final MtalkServer server;
	/** The pushes not yet taken, as JSON texts, by account id. */
	private final Map<String, List<String>> pushes = new HashMap<String, List<String>>();

	ServiceArea(final MtalkServer server) {
		this.server = server;
		server.on(MtalkRequestIndentity.ASSIGN_USER_QUERY, new MtalkServer.Handler() {
			public Object handle(Request request) {
				request.readInt(4); // how the user is named; the kernel service names it by phone
				Account account = account(request.readString(request.readInt(4)));
				if (account == null) {
					return MtalkServer.reply(-18);
				}
				Map<String, Object> reply = MtalkServer.reply(1);
				reply.put("headPhotoUrl", account.headPhotoUrl);
				return reply;
			}
		});
		// The long poll of ?account=<id>: every push queued for it, as a JSON array of texts, as
		// soon as there is one, or none after POLL_MILLIS.
		server.onPath("/push", new MtalkServer.RawHandler() {
			public byte[] handle(String query, byte[] body) {
				String id = URLDecoder.decode(MtalkServer.params(query).get("account"), StandardCharsets.UTF_8);
				List<String> taken = new ArrayList<String>();
				synchronized (pushes) {
					long end = System.currentTimeMillis() + POLL_MILLIS;
					for (long left = POLL_MILLIS; left > 0 && queue(id).isEmpty(); left = end - System.currentTimeMillis()) {
						try {
							pushes.wait(left);
						} catch (InterruptedException e) {
							break;
						}
					}
					taken.addAll(queue(id));
					queue(id).clear();
				}
				return MtalkServer.json(taken);
			}
		});
	}

	/**
	 * Queues a push (an object, sent as JSON) for the account whose id or phone is number; nothing
	 * when there is no such account.
	 */
	public void push(String number, Object message) {
		Account account = account(number);
		if (account != null) {
			synchronized (pushes) {
				queue(account.id).add(new Gson().toJson(message));
				pushes.notifyAll();
			}
		}
	}

	/** The push of a group notice of this type about the crowd (its id, name and icon) and phone. */
	void pushGroupNotice(String to, int type, GroupsArea.Crowd crowd, String phone) {
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("groupId", crowd.id);
		content.put("groupName", crowd.name);
		content.put("gIcoUrl", crowd.icon);
		content.put("phone", phone);
		Map<String, Object> notice = MtalkServer.reply(1);
		notice.put("omType", OmMessageType.GROUP_SYSTEM_MSG.index);
		notice.put("msgType", type);
		notice.put("msgContent", new Gson().toJson(content));
		notice.put("receiveTime", notice.get("serverTime"));
		push(to, notice);
	}

	/** The account whose id or phone is number, null for none. */
	Account account(String number) {
		for (Account account : server.accounts.values()) {
			if (account.id.equals(number) || number.equals(account.phone)) {
				return account;
			}
		}
		return null;
	}

	private List<String> queue(String id) {
		return pushes.computeIfAbsent(id, key -> new ArrayList<String>());
	}
}
