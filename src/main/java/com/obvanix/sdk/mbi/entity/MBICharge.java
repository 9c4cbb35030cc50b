package com.obvanix.sdk.mbi.entity;

/**
 * Process-wide single instance, reached through getInstance.
 */
public class MBICharge {
	private static final MBICharge instance = new MBICharge();

	public static MBICharge getInstance() {
		return instance;
	}
}
