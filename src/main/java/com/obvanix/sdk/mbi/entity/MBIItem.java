package com.obvanix.sdk.mbi.entity;

/**
 * Process-wide single instance, reached through getInstance.
 */
public class MBIItem {
	private static final MBIItem instance = new MBIItem();

	public static MBIItem getInstance() {
		return instance;
	}
}
