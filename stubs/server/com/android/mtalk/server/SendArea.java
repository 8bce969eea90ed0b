/*
 * Stand-in for the app's server, message area: sending a message through the server (the NETWORK
 * channel) and passing it on to the recipients who were offline (the PASSAGEWAY channel); also the
 * carrier's MMS centre that the app posts an MMS to when it sends through the carrier. See
 * MtalkServer.
 */
package com.android.mtalk.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.MtalkServer.Account;
import com.android.mtalk.server.MtalkServer.Request;
import com.google.gson.Gson;

public class SendArea {

	/** A message sent through the server, as its request left it. */
	public static class Message {
		public String id;
		public String from;
		/** The id the app gave the send on its channel. */
		public String channelId;
		public List<String> recipients;
		public String subject;
		/** The recipients it was passed on to later, in order. */
		public final List<String> passedOn = new ArrayList<String>();
	}

	/** The users who are not online now; a test may seed it. */
	public final Set<String> offline = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	/** Every message sent, by its id. */
	public final Map<String, Message> messages = new ConcurrentHashMap<String, Message>();
	/** The MMS PDUs posted to the carrier's MMS centre, in order. */
	public final List<byte[]> carrierMms = Collections.synchronizedList(new ArrayList<byte[]>());

	SendArea(final MtalkServer server) {
		server.on(MtalkRequestIndentity.SEND_NETWORK_MSG, new MtalkServer.Handler() {
			public Object handle(Request request) {
				Account account = server.accounts.get(request.account);
				if (account == null) {
					return MtalkServer.reply(-16);
				}
				request.readInt(4); // message type, channel, balance status, anonymity
				Message message = new Message();
				message.id = String.valueOf(messages.size() + 1);
				message.from = account.phone;
				message.channelId = request.readString(32);
				request.readInt(4);
				message.recipients = Arrays.asList(request.readString(request.readInt(4)).split(","));
				request.readInt(1);
				message.subject = request.readString(request.readInt(4));
				messages.put(message.id, message);
				List<String> notUsers = new ArrayList<String>();
				List<String> offlines = new ArrayList<String>();
				for (String recipient : message.recipients) {
					if (!isUser(server, recipient)) {
						notUsers.add(recipient);
					} else if (offline.contains(recipient)) {
						offlines.add(recipient);
					}
				}
				Map<String, Object> reply = MtalkServer.reply(1);
				reply.put("prestNum", account.prestNum);
				reply.put("baseNum", account.baseNum);
				reply.put("mmsUrl", server.storeFile(message.id + ".mms", new Gson().toJson(message).getBytes()));
				reply.put("mTalkMsgId", message.id);
				reply.put("enoughBalance", account.prestNum + account.baseNum > 0 ? 1 : 0);
				reply.put("notSystemUser", notUsers);
				reply.put("offlines", offlines);
				return reply;
			}
		});
		server.onPath("/mmsc", new MtalkServer.RawHandler() {
			public byte[] handle(String query, byte[] body) {
				carrierMms.add(body);
				return new byte[0];
			}
		});
		server.on(MtalkRequestIndentity.SEND_PASSAGEWAY_MSG, new MtalkServer.Handler() {
			public Object handle(Request request) {
				if (!server.accounts.containsKey(request.account)) {
					return MtalkServer.reply(-16);
				}
				request.readInt(4);
				request.readInt(4);
				String recipients = request.readString(request.readInt(4));
				Message message = messages.get(request.readString(request.readInt(4)));
				if (message == null) {
					return MtalkServer.reply(-400105);
				}
				synchronized (message.passedOn) {
					message.passedOn.addAll(Arrays.asList(recipients.split(",")));
				}
				return MtalkServer.reply(1);
			}
		});
	}

	private static boolean isUser(MtalkServer server, String number) {
		for (Account account : server.accounts.values()) {
			if (account.id.equals(number) || number.equals(account.phone)) {
				return true;
			}
		}
		return false;
	}
}
