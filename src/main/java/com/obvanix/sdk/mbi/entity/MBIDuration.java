package com.obvanix.sdk.mbi.entity;

/**
 * Process-wide single instance, reached through getInstance.
 */
public class MBIDuration {
	private static final MBIDuration instance = new MBIDuration();

	public static MBIDuration getInstance() {
		return instance;
	}
}
