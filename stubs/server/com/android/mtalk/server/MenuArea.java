/*
 * Stand-in for the app's server, menu area: the system settings, an account's details, its
 * signature, its cloud-message setting, the backup of its contacts, the streams its head photo and
 * background are uploaded under, and the recharge packages.
 * See MtalkServer.
 */
package com.android.mtalk.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.MtalkServer.Account;
import com.android.mtalk.server.MtalkServer.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MenuArea {

	/** What the store keeps of an account for the menu, beside its Account. */
	public static class Profile {
		public String nickname = "";
		/** Days of use; the level follows from them. */
		public int experience;
		public int vipLevel;
		/** The cloud-message setting (Constants.OnOff index), -1 until the account sets it. */
		public int cloudMsg = -1;
		/** The contacts the account backed up last, as the app sent them. */
		public List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
	}

	/** The pages describing a plain user's and a VIP's rights, served by the store. */
	public String userRightDescUrl;
	public String vipRightDescUrl;
	/** The recharge packages on offer, with the fields of RechargePackageListEntity. */
	public final List<Map<String, Object>> packages = new ArrayList<Map<String, Object>>();
	public final Map<String, Profile> profiles = new ConcurrentHashMap<String, Profile>();

	MenuArea(final MtalkServer server) {
		userRightDescUrl = server.storeFile("user_rights.html", page("普通用户特权"));
		vipRightDescUrl = server.storeFile("vip_rights.html", page("会员特权"));
		server.on(MtalkRequestIndentity.GET_SYS_SETTING, request -> {
			Map<String, Object> settings = new LinkedHashMap<String, Object>();
			settings.put("userRightDescUrl", userRightDescUrl);
			settings.put("vipRightDescUrl", vipRightDescUrl);
			Map<String, Object> reply = MtalkServer.reply(1);
			reply.put("settings", settings);
			return reply;
		});
		server.on(MtalkRequestIndentity.QUERY_USER_DETAIL, request -> {
			Account account = server.accounts.get(request.account);
			if (account == null) {
				return MtalkServer.refuse(request);
			}
			Profile profile = profile(account.id);
			Map<String, Object> reply = MtalkServer.reply(1);
			reply.put("nickname", profile.nickname);
			reply.put("level", level(profile.experience));
			reply.put("experience", profile.experience);
			reply.put("userType", account.vip);
			reply.put("vipState", account.vip);
			reply.put("vipLevel", profile.vipLevel);
			reply.put("contactMode", account.contactMode);
			return reply;
		});
		server.on(MtalkRequestIndentity.SET_MYSELF_SIGN, request -> {
			Account account = server.accounts.get(request.account);
			if (account == null) {
				return MtalkServer.refuse(request);
			}
			account.signature = request.readString(request.readInt(4));
			return MtalkServer.reply(1);
		});
		server.on(MtalkRequestIndentity.CLOUD_MSG_SET, request -> {
			Account account = server.accounts.get(request.account);
			if (account == null) {
				return MtalkServer.refuse(request);
			}
			if (account.vip == 0) {
				return MtalkServer.reply(-19);
			}
			profile(account.id).cloudMsg = request.readInt(4);
			return MtalkServer.reply(1);
		});
		server.on(MtalkRequestIndentity.BACKUP_CONTACTS, request -> {
			Account account = server.accounts.get(request.account);
			if (account == null) {
				return MtalkServer.refuse(request);
			}
			String json = request.readString(request.readInt(4));
			profile(account.id).contacts = new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() {
			}.getType());
			return MtalkServer.reply(1);
		});
		server.on(MtalkRequestIndentity.UPLOAD_MY_PHOTO, request -> photoStream(server, request, false));
		server.on(MtalkRequestIndentity.UPLOAD_BACKGROUND_PHOTO, request -> photoStream(server, request, true));
		server.on(MtalkRequestIndentity.QUERY_RECHARGE_LIST, request -> {
			if (!server.accounts.containsKey(request.account)) {
				return MtalkServer.refuse(request);
			}
			int vipType = request.readInt(4);
			List<Map<String, Object>> offered = new ArrayList<Map<String, Object>>();
			synchronized (packages) {
				for (Map<String, Object> p : packages) {
					if (p.get("vipType").equals(vipType)) {
						offered.add(p);
					}
				}
			}
			Map<String, Object> reply = MtalkServer.reply(1);
			reply.put("rechargePackageLists", offered);
			return reply;
		});
	}

	/** The account's menu data, made on first use. */
	public Profile profile(String id) {
		return profiles.computeIfAbsent(id, key -> new Profile());
	}

	/** Offers a package: its VIP type (1 monthly, 2 yearly) and months for a price. */
	public void addPackage(int packageId, String packageName, int price, int vipType, int months) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("packageId", packageId);
		p.put("packageName", packageName);
		p.put("price", price);
		p.put("vipType", vipType);
		p.put("months", months);
		synchronized (packages) {
			packages.add(p);
		}
	}

	/** The level a number of days of use reaches: level n takes n * (n + 4) days. */
	static int level(int experience) {
		int level = 0;
		while ((level + 1) * (level + 5) <= experience) {
			level++;
		}
		return level;
	}

	/** Grants the account a stream whose uploaded file becomes its head photo or its background. */
	private static Map<String, Object> photoStream(MtalkServer server, Request request, boolean background) {
		Account account = server.accounts.get(request.account);
		if (account == null) {
			return MtalkServer.refuse(request);
		}
		Map<String, Object> reply = MtalkServer.reply(1);
		reply.put("streamId", server.grant(url -> {
			if (background) {
				account.backgroundPhotoURL = url;
			} else {
				account.headPhotoUrl = url;
			}
		}));
		return reply;
	}

	private static byte[] page(String title) {
		return ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
