/*
 * Process-wide account record whose accountId the MBI log lines carry.
 */
package com.obvanix.sdk.mbi.entity;

// 帐号对象
public class MBIAccount {
	private static final MBIAccount instance = new MBIAccount();
	// 帐号ID
	public String accountId = "";

	public static MBIAccount getInstance() {
		return instance;
	}
}
