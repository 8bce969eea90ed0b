/*
 * Stand-in for the app's server, friends circle: posts, their praises and comments, the shield
 * setting (pictures go to MtalkServer's /upload). See MtalkServer.
 */
package com.android.mtalk.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.android.mtalk.entity.Constants.FriendsCircleSetType;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.MtalkServer.Account;
import com.android.mtalk.server.MtalkServer.Request;
import com.android.mtalk.service.OmMessageType;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FriendsArea {

	/** Posts in a page of the history list. */
	public static final int PAGE = 20;

	/** A praise of a post. */
	public static class Praise {
		public final String praiseId;
		public final String phone;
		public final String name;

		public Praise(String praiseId, String phone, String name) {
			this.praiseId = praiseId;
			this.phone = phone;
			this.name = name;
		}
	}

	/** A comment on a post, with the fields of the app's Comment. */
	public static class Comment {
		public boolean isDelete;
		public int topicid;
		public String fromPhone;
		public String fromName;
		public String toPhone;
		public String toName;
		public int commentId;
		public String parentId;
		public String content;
		public String time;
	}

	/** A post of the store, with the fields of the app's Poster. */
	public static class Post {
		public int id;
		public String topicPhone;
		public String topicName;
		public String topicHeadUrl = "";
		public String content;
		public List<String> images = new ArrayList<String>();
		public String topicTime;
		public final List<Praise> praiseList = new ArrayList<Praise>();
		public final List<Comment> commentList = new ArrayList<Comment>();
	}

	/** Posts by id, oldest first. */
	public final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	/** Each account's shielded phones: friends whose posts it does not see. */
	public final Map<String, List<String>> shields = new LinkedHashMap<String, List<String>>();
	private int nextId = 1;
	private final MtalkServer server;

	FriendsArea(final MtalkServer server) {
		this.server = server;
		server.on(MtalkRequestIndentity.GET_HISTORY_LIST_THEME, new MtalkServer.Handler() {
			public Object handle(Request request) {
				int before = request.readInt(4);
				if (!server.accounts.containsKey(request.account)) {
					return MtalkServer.refuse(request);
				}
				List<Post> page = new ArrayList<Post>();
				synchronized (posts) {
					List<Post> all = new ArrayList<Post>(posts.values());
					for (int i = all.size() - 1; i >= 0 && page.size() < PAGE; i--) {
						if (before == 0 || all.get(i).id < before) {
							page.add(all.get(i));
						}
					}
				}
				Map<String, Object> reply = MtalkServer.reply(1);
				reply.put("topicList", page);
				return reply;
			}
		});
		server.on(MtalkRequestIndentity.GET_THEME_DETAIL, new MtalkServer.Handler() {
			public Object handle(Request request) {
				Post post = posts.get(request.readInt(4));
				if (post == null) {
					return MtalkServer.reply(-700601);
				}
				Gson gson = new Gson();
				JsonObject reply = gson.toJsonTree(MtalkServer.reply(1)).getAsJsonObject();
				synchronized (posts) {
					for (Map.Entry<String, JsonElement> field : gson.toJsonTree(post).getAsJsonObject().entrySet()) {
						reply.add(field.getKey(), field.getValue());
					}
				}
				return reply;
			}
		});
		server.on(MtalkRequestIndentity.PRAISE_THEME, new MtalkServer.Handler() {
			public Object handle(Request request) {
				Post post = posts.get(request.readInt(4));
				int value = request.readInt(1);
				Account account = server.accounts.get(request.account);
				if (account == null) {
					return MtalkServer.reply(-17);
				}
				if (post == null) {
					return MtalkServer.reply(-700303);
				}
				synchronized (posts) {
					Praise mine = null;
					for (Praise praise : post.praiseList) {
						if (praise.phone.equals(account.phone)) {
							mine = praise;
						}
					}
					if (value == 1 && account.phone.equals(post.topicPhone)) {
						return MtalkServer.reply(-700307);
					}
					if (value == 1 && mine != null) {
						return MtalkServer.reply(-700308);
					}
					if (value == 0 && mine == null) {
						return MtalkServer.reply(-700309);
					}
					if (value == 1) {
						mine = new Praise(String.valueOf(nextId++), account.phone, account.id);
						post.praiseList.add(mine);
						notice(post, 1, account.phone);
					} else {
						post.praiseList.remove(mine);
					}
					Map<String, Object> reply = MtalkServer.reply(1);
					reply.put("praiseId", mine.praiseId);
					return reply;
				}
			}
		});
		server.on(MtalkRequestIndentity.COMMENT_THEME, new MtalkServer.Handler() {
			public Object handle(Request request) {
				Post post = posts.get(request.readInt(4));
				Comment comment = new Comment();
				comment.parentId = String.valueOf(request.readInt(4));
				comment.toPhone = request.readString(11);
				comment.content = request.readString(request.readInt(4));
				Account account = server.accounts.get(request.account);
				if (account == null) {
					return MtalkServer.reply(-17);
				}
				if (post == null || comment.content.isEmpty()) {
					return MtalkServer.reply(-700201);
				}
				synchronized (posts) {
					comment.topicid = post.id;
					comment.commentId = nextId++;
					comment.fromPhone = account.phone;
					comment.fromName = account.id;
					comment.time = MtalkServer.now();
					post.commentList.add(comment);
				}
				if (!account.phone.equals(post.topicPhone)) {
					notice(post, 2, account.phone);
				}
				Map<String, Object> reply = MtalkServer.reply(1);
				reply.put("commentId", comment.commentId);
				return reply;
			}
		});
		server.on(MtalkRequestIndentity.DELETE_THEME, new MtalkServer.Handler() {
			public Object handle(Request request) {
				int id = request.readInt(4);
				Account account = server.accounts.get(request.account);
				synchronized (posts) {
					Post post = posts.get(id);
					if (post == null) {
						return MtalkServer.reply(-18);
					}
					if (account == null || !account.phone.equals(post.topicPhone)) {
						return MtalkServer.reply(-20);
					}
					posts.remove(id);
				}
				return MtalkServer.reply(1);
			}
		});
		server.on(MtalkRequestIndentity.GET_SECRET_RING_SET, new MtalkServer.Handler() {
			public Object handle(Request request) {
				if (request.readInt(4) != FriendsCircleSetType.SHIELD_SET.getIndex()) {
					return MtalkServer.reply(-18);
				}
				List<String> shielded = shields.get(request.account);
				Map<String, Object> reply = MtalkServer.reply(1);
				reply.put("friends", shielded == null ? new ArrayList<String>() : shielded);
				return reply;
			}
		});
	}

	/** Pushes a friends-circle notice of this type (1 praise, 2 comment) by sender to the post's owner. */
	private void notice(Post post, int type, String sender) {
		Map<String, Object> notice = MtalkServer.reply(1);
		notice.put("omType", OmMessageType.FRIEND_MESSAGE.index);
		notice.put("msgType", type);
		notice.put("topicId", post.id);
		notice.put("senderPhone", sender);
		server.service.push(post.topicPhone, notice);
	}

	/** Stores a post by the given phone, with a new id above every other, and returns it. */
	public Post addPost(String phone, String content) {
		synchronized (posts) {
			Post post = new Post();
			post.id = nextId++;
			post.topicPhone = phone;
			post.topicName = "";
			post.content = content;
			post.topicTime = MtalkServer.now();
			posts.put(post.id, post);
			return post;
		}
	}

	/** Hides the posts, comments and praises of phone from account. */
	public void shield(String account, String phone) {
		synchronized (shields) {
			shields.computeIfAbsent(account, key -> new ArrayList<String>()).add(phone);
		}
	}
}
