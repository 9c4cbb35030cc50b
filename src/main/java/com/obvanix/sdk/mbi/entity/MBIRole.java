package com.obvanix.sdk.mbi.entity;

/**
 * Process-wide single instance, reached through getInstance.
 */
public class MBIRole {
	private static final MBIRole instance = new MBIRole();

	public static MBIRole getInstance() {
		return instance;
	}
}
