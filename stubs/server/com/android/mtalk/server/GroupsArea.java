/*
 * Stand-in for the app's server, crowds (groups) and their members. See MtalkServer.
 */
package com.android.mtalk.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.entity.Constants.GroupSystemMsgType;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.MtalkServer.Account;
import com.android.mtalk.server.MtalkServer.Request;

public class GroupsArea {

	/** Roles of a member in a crowd. */
	public static final int MEMBER = 0, OWNER = 1, MANAGER = 2;

	/** A crowd of the store. */
	public static class Crowd {
		public final int id;
		public String name;
		public String icon = "";
		public String intro = "";
		public int validate;
		public int anonymous;
		/** Each member's phone with its role, in joining order. */
		public final Map<String, Integer> roles = new LinkedHashMap<String, Integer>();
		/** Each member's receive mode (0 notify, 1 shield, 2 receive silently) by phone; 0 if unset. */
		public final Map<String, Integer> receiveModes = new HashMap<String, Integer>();

		Crowd(int id, String name) {
			this.id = id;
			this.name = name;
		}

		/** The crowd as the member with this phone sees it. */
		public CrowdDetail detailFor(String phone) {
			CrowdDetail detail = new CrowdDetail();
			detail.setGId(id);
			detail.setGName(name);
			detail.setGIcoUrl(icon);
			detail.setGIntro(intro);
			detail.setGRole(roles.containsKey(phone) ? roles.get(phone) : MEMBER);
			detail.setGIsHideMsg(receiveModes.containsKey(phone) ? receiveModes.get(phone) : 0);
			detail.setGValidate(validate);
			detail.setGIsAnonymous(anonymous);
			detail.setGMCount(roles.size());
			return detail;
		}

		/** Takes the member with this phone out of the crowd. */
		void remove(String phone) {
			roles.remove(phone);
			receiveModes.remove(phone);
		}
	}

	public final Map<Integer, Crowd> crowds = new LinkedHashMap<Integer, Crowd>();
	private int nextId = 1000;
	/** Member ids by phone, given on first sight. */
	private final Map<String, Integer> memberIds = new HashMap<String, Integer>();

	GroupsArea(final MtalkServer server) {
		server.on(MtalkRequestIndentity.SEE_CROWD_LIST, new MtalkServer.Handler() {
			public Object handle(Request request) {
				List<CrowdDetail> list = new ArrayList<CrowdDetail>();
				synchronized (crowds) {
					for (Crowd crowd : crowds.values()) {
						if (crowd.roles.containsKey(request.account)) {
							list.add(crowd.detailFor(request.account));
						}
					}
				}
				Map<String, Object> reply = MtalkServer.reply(1);
				reply.put("crowdDetailList", list);
				return reply;
			}
		});
			server.on(MtalkRequestIndentity.CREATE_CROWD, new MtalkServer.Handler() {
			public Object handle(Request request) {
				String name = request.readString(100).trim();
				request.readInt(1);
				int joinMode = request.readInt(1);
				if (name.isEmpty()) {
					return MtalkServer.reply(-800202);
				}
				if (joinMode < 1 || joinMode > 3) {
					return MtalkServer.reply(-800203);
				}
				Crowd crowd = addCrowd(name, request.account);
				crowd.validate = joinMode;
				Map<String, Object> reply = MtalkServer.reply(1);
				reply.put("groupId", crowd.id);
				return reply;
			}
		});
		server.on(MtalkRequestIndentity.MANAGER_MOD_CROWD_LOG, new MtalkServer.Handler() {
			public Object handle(Request request) {
				synchronized (crowds) {
					Crowd crowd = crowds.get(request.readInt(4));
					int state = check(crowd, request.account, true);
					if (state != 1) {
						return MtalkServer.reply(state);
					}
					Map<String, Object> reply = MtalkServer.reply(1);
					reply.put("groupIcoMsgId", server.grant(url -> crowd.icon = url));
					return reply;
				}
			}
		});
		server.on(MtalkRequestIndentity.QUERY_CROWD_DETAIL, new MtalkServer.Handler() {
			public Object handle(Request request) {
				synchronized (crowds) {
					Crowd crowd = crowds.get(request.readInt(4));
					int state = check(crowd, request.account, false);
					if (state != 1) {
						return MtalkServer.reply(state);
					}
					List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
					for (Map.Entry<String, Integer> role : crowd.roles.entrySet()) {
						Account account = server.accounts.get(role.getKey());
						Map<String, Object> member = new LinkedHashMap<String, Object>();
						member.put("gMId", memberId(role.getKey()));
						member.put("phone", role.getKey());
						member.put("gRole", role.getValue());
						MenuArea.Profile profile = server.menu.profiles.get(role.getKey());
						member.put("gNickName", profile == null || profile.nickname.isEmpty() ? role.getKey()
								: profile.nickname);
						member.put("gCard", "");
						member.put("gHeadUrl", account == null ? "" : account.headPhotoUrl);
						members.add(member);
					}
					Map<String, Object> reply = MtalkServer.reply(1);
					reply.put("crowdDetail", crowd.detailFor(request.account));
					reply.put("memberList", members);
					return reply;
				}
			}
		});
		server.on(MtalkRequestIndentity.CROWD_USER_SET_RECEIVE_MODE, new MtalkServer.Handler() {
			public Object handle(Request request) {
				int mode = request.readInt(1);
				String id = request.readString(request.readInt(4));
				synchronized (crowds) {
					Crowd crowd = crowds.get(Integer.valueOf(id));
					int state = check(crowd, request.account, false);
					if (state == 1 && (mode < 0 || mode > 2)) {
						state = -800401;
					}
					if (state == 1) {
						crowd.receiveModes.put(request.account, mode);
					}
					return MtalkServer.reply(state);
				}
			}
		});
		server.on(MtalkRequestIndentity.CROWDER_DISMISS_CROWD, new MtalkServer.Handler() {
			public Object handle(Request request) {
				synchronized (crowds) {
					Crowd crowd = crowds.get(request.readInt(4));
					int state = check(crowd, request.account, false);
					if (state == 1 && crowd.roles.get(request.account) != OWNER) {
						state = -800009;
					}
					if (state == 1) {
						crowds.remove(crowd.id);
						for (String member : crowd.roles.keySet()) {
							if (!member.equals(request.account)) {
								server.service.pushGroupNotice(member, GroupSystemMsgType.TYPE_DIMISS_GROUP.getIndex(), crowd,
										request.account);
							}
						}
					}
					return MtalkServer.reply(state);
				}
			}
		});
		server.on(MtalkRequestIndentity.USER_EXIT_CROWD, new MtalkServer.Handler() {
			public Object handle(Request request) {
				synchronized (crowds) {
					Crowd crowd = crowds.get(request.readInt(4));
					int state = check(crowd, request.account, false);
					if (state == 1 && crowd.roles.get(request.account) == OWNER) {
						state = -800010;
					}
					if (state == 1) {
						crowd.remove(request.account);
						for (Map.Entry<String, Integer> role : crowd.roles.entrySet()) {
							if (role.getValue() != MEMBER) {
								server.service.pushGroupNotice(role.getKey(), GroupSystemMsgType.TYPE_EXIT_GROUP.getIndex(),
										crowd, request.account);
							}
						}
					}
					return MtalkServer.reply(state);
				}
			}
		});
		server.on(MtalkRequestIndentity.MANAGER_SET_CROWD, new MtalkServer.Handler() {
			public Object handle(Request request) {
				synchronized (crowds) {
					Crowd crowd = crowds.get(request.readInt(4));
					int flag = request.readInt(1);
					int value = request.readInt(4);
					int state = check(crowd, request.account, true);
					if (state != 1) {
						return MtalkServer.reply(state);
					}
					if (flag == 3 && value >= 1 && value <= 3) {
						crowd.validate = value;
					} else if (flag == 1 && (value == 0 || value == 1)) {
						crowd.anonymous = value;
					} else {
						return MtalkServer.reply(-800401);
					}
					return MtalkServer.reply(1);
				}
			}
		});
		server.on(MtalkRequestIndentity.MANAGER_REMOVE_CROWD_USER, new MtalkServer.Handler() {
			public Object handle(Request request) {
				synchronized (crowds) {
					Crowd crowd = crowds.get(request.readInt(4));
					String[] phones = request.readString(request.readInt(4)).replaceAll("[\\[\\]]", "").split(",");
					int state = check(crowd, request.account, true);
					for (int i = 0; state == 1 && i < phones.length; i++) {
						Integer role = crowd.roles.get(phones[i].trim());
						if (role == null) {
							state = -800002;
						} else if (role == OWNER || role == MANAGER && crowd.roles.get(request.account) != OWNER) {
							state = -800003;
						}
					}
					for (int i = 0; state == 1 && i < phones.length; i++) {
						crowd.remove(phones[i].trim());
						server.service.pushGroupNotice(phones[i].trim(), GroupSystemMsgType.TYPE_REMOVE.getIndex(), crowd,
								phones[i].trim());
					}
					return MtalkServer.reply(state);
				}
			}
		});
	}

	/** Creates a crowd owned by the given phone. */
	public Crowd addCrowd(String name, String owner) {
		synchronized (crowds) {
			Crowd crowd = new Crowd(nextId++, name);
			crowd.roles.put(owner, OWNER);
			crowds.put(crowd.id, crowd);
			return crowd;
		}
	}

	/**
	 * 1 when the crowd exists and has this phone as a member (as its owner or a manager if
	 * managing), else the error state.
	 */
	private static int check(Crowd crowd, String phone, boolean managing) {
		if (crowd == null) {
			return -800001;
		}
		Integer role = crowd.roles.get(phone);
		if (role == null) {
			return -800002;
		}
		return managing && role == MEMBER ? -800003 : 1;
	}

	private int memberId(String phone) {
		if (!memberIds.containsKey(phone)) {
			memberIds.put(phone, memberIds.size() + 1);
		}
		return memberIds.get(phone);
	}
}
