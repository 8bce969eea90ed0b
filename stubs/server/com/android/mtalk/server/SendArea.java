/*
 * Stand-in for the app's server, message area: sending a message through the server (the NETWORK
 * channel), charging the sender one for each recipient who is no user, keeping the content the app
 * then uploads (served at the message's mmsUrl, and pushed to each recipient who is a user), and
 * passing it on to the recipients who were
 * offline (the PASSAGEWAY channel); also the carrier's MMS centre that the app posts an MMS to when
 * it sends through the carrier. See MtalkServer.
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
import com.android.mtalk.service.OmMessageType;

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

		/** The name its content is kept under (keepContent). */
		String fileName() {
			return id + ".mms";
		}
	}

	/** The users who are not online now; a test may seed it. */
	public final Set<String> offline = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	/** Every message sent, by its id. */
	public final Map<String, Message> messages = new ConcurrentHashMap<String, Message>();
	/** The MMS PDUs posted to the carrier's MMS centre, in order. */
	public final List<byte[]> carrierMms = Collections.synchronizedList(new ArrayList<byte[]>());
	private final MtalkServer server;

	SendArea(final MtalkServer server) {
		this.server = server;
		server.on(MtalkRequestIndentity.SEND_NETWORK_MSG, new MtalkServer.Handler() {
			public Object handle(Request request) {
				Account account = server.accounts.get(request.account);
				if (account == null) {
					return MtalkServer.reply(-16);
				}
				request.readInt(4); // message type, channel, balance status, anonymity
				Message message = new Message();
				message.from = account.phone;
				message.channelId = request.readString(32);
				request.readInt(4);
				message.recipients = Arrays.asList(request.readString(request.readInt(4)).split(","));
				request.readInt(1);
				message.subject = request.readString(request.readInt(4));
				synchronized (messages) {
					message.id = String.valueOf(messages.size() + 1);
					messages.put(message.id, message);
				}
				List<String> notUsers = new ArrayList<String>();
				List<String> offlines = new ArrayList<String>();
				for (String recipient : message.recipients) {
					if (server.service.account(recipient) == null) {
						notUsers.add(recipient);
					} else if (offline.contains(recipient)) {
						offlines.add(recipient);
					}
				}
				// Each offline link costs one, from the present first; the balance after the charge
				// is answered, and kept only when it is not short.
				int prestNum;
				int baseNum;
				synchronized (account) {
					int fromPrest = Math.min(Math.max(account.prestNum, 0), notUsers.size());
					prestNum = account.prestNum - fromPrest;
					baseNum = account.baseNum - (notUsers.size() - fromPrest);
					if (prestNum + baseNum >= 0) {
						account.prestNum = prestNum;
						account.baseNum = baseNum;
					}
				}
				Map<String, Object> reply = MtalkServer.reply(1);
				reply.put("prestNum", prestNum);
				reply.put("baseNum", baseNum);
				// The content is served here once the app has sent it (keepContent).
				reply.put("mmsUrl", MtalkServer.fileUrl(message.fileName()));
				reply.put("mTalkMsgId", message.id);
				reply.put("enoughBalance", prestNum + baseNum >= 0 ? 1 : 0);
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

	/**
	 * Keeps the content of the message the app sent on the channel channelId as the file its mmsUrl
	 * names, and pushes that URL to each recipient who is a user; the upload's reply.
	 */
	Map<String, Object> keepContent(String channelId, byte[] content) {
		for (Message message : messages.values()) {
			if (message.channelId.equals(channelId)) {
				String url = server.storeFile(message.fileName(), content);
				Map<String, Object> reply = MtalkServer.reply(1);
				reply.put("photoURL", url);
				for (String recipient : message.recipients) {
					Map<String, Object> push = MtalkServer.reply(1);
					push.put("omType", OmMessageType.MMS.index);
					push.put("sender", message.from);
					push.put("receiveTime", push.get("serverTime"));
					push.put("mmsMessage", Collections.singletonMap("mmFileUrl", url));
					server.service.push(recipient, push);
				}
				return reply;
			}
		}
		return MtalkServer.reply(-400105);
	}

}
