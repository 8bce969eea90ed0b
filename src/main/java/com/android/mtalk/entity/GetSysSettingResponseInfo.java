/*
 * The reply nests a SysSetting that holds two page addresses. The settings field is null until
 * filled, so callers check it before reading either address.
 */
package com.android.mtalk.entity;

/**
 * The reply to the system-settings request: the settings the server hands to the app.
 */
public class GetSysSettingResponseInfo extends CommonSyncResponse {

	private SysSetting settings;

	public SysSetting getSettings() {
		return settings;
	}

	/**
	 * The pages that describe the rights of a plain user and of a VIP user.
	 */
	public static class SysSetting {

		private String userRightDescUrl;

		private String vipRightDescUrl;

		public String getUserRightDescUrl() {
			return userRightDescUrl;
		}

		public String getVipRightDescUrl() {
			return vipRightDescUrl;
		}
	}
}
