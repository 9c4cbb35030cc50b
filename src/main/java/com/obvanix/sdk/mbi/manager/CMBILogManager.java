/*
 * Gives access to the shared MBI logger.
 */
package com.obvanix.sdk.mbi.manager;

import com.obvanix.sdk.mbi.log.MBILog;

public class CMBILogManager {
	public static MBILog getLog() {
		return MBILog.getInstance();
	}
}
