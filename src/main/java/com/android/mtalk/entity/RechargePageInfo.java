/*
 * Wraps the package list, which its getter returns as held; the list is null until the reply fills
 * it.
 */
package com.android.mtalk.entity;

import java.util.List;

/**
 * The reply to the recharge-list request: the packages on offer.
 */
public class RechargePageInfo extends CommonSyncResponse {

	private List<RechargePackageListEntity> rechargePackageLists;

	public List<RechargePackageListEntity> getRechargePackageLists() {
		return rechargePackageLists;
	}
}
