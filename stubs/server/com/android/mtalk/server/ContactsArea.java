/*
 * Stand-in for the app's server, cloud numbers of an account. See MtalkServer.
 */
package com.android.mtalk.server;

import java.util.ArrayList;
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

	ContactsArea(final MtalkServer server) {
		server.on(MtalkRequestIndentity.SET_CLOUD_PHONE, new MtalkServer.Handler() {
			public Object handle(Request request) {
				if (!server.accounts.containsKey(request.account)) {
					return MtalkServer.reply(-16);
				}
				int type = request.readInt(4);
				String[] numbers = new Gson().fromJson(request.readString(request.readInt(4)), String[].class);
				Set<String> set = cloudNumbers.get(request.account);
				if (set == null) {
					set = new LinkedHashSet<String>();
					cloudNumbers.put(request.account, set);
				}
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
	}
}
