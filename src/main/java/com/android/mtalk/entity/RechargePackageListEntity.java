/*
 * Plain holder of one package's five values, one instance per entry in RechargePageInfo's list.
 */
package com.android.mtalk.entity;

/**
 * One recharge package the server offers: its id, name, price and what it buys (VIP type and
 * months).
 */
public class RechargePackageListEntity {

	private int packageId;

	private String packageName;

	private int price;

	private int vipType;

	private int months;
}
