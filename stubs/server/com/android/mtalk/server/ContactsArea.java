/*
 * Stand-in for the app's server, cloud numbers of an account and the messages kept for them. See
 * MtalkServer.
 */
package com.android.mtalk.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.MtalkServer.Request;
import com.google.gson.Gson;

public class ContactsArea {

	/** How many cloud numbers an account may set. */
	public int cloudQuota = 3;
	/** The cloud numbers of each account. */
	public final Map<String, Set<String>> cloudNumbers = new ConcurrentHashMap<String, Set<String>>();
	/** The cloud messages kept for each account, by number, in order. */
	public final Map<String, Map<String, List<Map<String, String>>>> cloudMessages =
			new ConcurrentHashMap<String, Map<String, List<Map<String, String>>>>();

	/** Keeps a message for the account's number; toSelf when it was sent to the number. */
	public synchronized void addCloudMessage(String account, String number, String msgTime, String content,
			boolean toSelf) {
		Map<String, String> message = new LinkedHashMap<String, String>();
		message.put("msgTime", msgTime);
		message.put("content", content);
		message.put("toSelf", toSelf ? "1" : "0");
		messagesOf(account, number).add(message);
	}

	private synchronized List<Map<String, String>> messagesOf(String account, String number) {
		return cloudMessages.computeIfAbsent(account, key -> new ConcurrentHashMap<String, List<Map<String, String>>>())
				.computeIfAbsent(number, key -> new ArrayList<Map<String, String>>());
	}

	ContactsArea(final MtalkServer server) {
		server.on(MtalkRequestIndentity.SET_CLOUD_PHONE, new MtalkServer.Handler() {
			public Object handle(Request request) {
				if (!server.accounts.containsKey(request.account)) {
					return MtalkServer.reply(-16);
				}
				int type = request.readInt(4);
				String[] numbers = new Gson().fromJson(request.readString(request.readInt(4)), String[].class);
				Set<String> set = cloudNumbers.computeIfAbsent(request.account, key -> new LinkedHashSet<String>());
				synchronized (set) {
					// 1 sets the numbers, 2 cancels them, 3 only asks for the account's state.
					if (type == 1) {
						List<String> added = new ArrayList<String>(set);
						for (String number : numbers) {
							if (!added.contains(number)) {
								added.add(number);
							}
						}
						if (added.size() > cloudQuota) {
							return MtalkServer.reply(-19);
						}
						set.addAll(added);
					} else if (type == 2) {
						for (String number : numbers) {
							set.remove(number);
						}
					}
				}
				return MtalkServer.reply(1);
			}
		});
		server.on(MtalkRequestIndentity.QUERY_CLOUD_MSG, new MtalkServer.Handler() {
			public Object handle(Request request) {
				if (!server.accounts.containsKey(request.account)) {
					return MtalkServer.reply(-16);
				}
				// The app sends (1, 1000) here: the 1-based first message and how many at most.
				int first = request.readInt(4);
				int count = request.readInt(4);
				String number = request.readString(request.readInt(4));
				List<Map<String, String>> page = new ArrayList<Map<String, String>>();
				synchronized (ContactsArea.this) {
					List<Map<String, String>> messages = messagesOf(request.account, number);
					for (int i = first - 1; i < messages.size() && page.size() < count; i++) {
						page.add(messages.get(i));
					}
				}
				Map<String, Object> reply = MtalkServer.reply(1);
				reply.put("totalCount", page.size());
				reply.put("msgList", page);
				return reply;
			}
		});
	}
}
