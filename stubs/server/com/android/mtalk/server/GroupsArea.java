/*
 * Stand-in for the app's server, crowds (groups) and their members. See MtalkServer.
 */
package com.android.mtalk.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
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
			detail.setGValidate(validate);
			detail.setGIsAnonymous(anonymous);
			detail.setGMCount(roles.size());
			return detail;
		}
	}

	public final Map<Integer, Crowd> crowds = new LinkedHashMap<Integer, Crowd>();
	private int nextId = 1000;

	GroupsArea(MtalkServer server) {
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
}
