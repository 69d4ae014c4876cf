/*
 * Holds one process-wide Logger, created as a LoggerDefault and returned by getLogger.
 */
package com.zenritec.chatui.photoview;

public final class LogManager {

	private static Logger logger = new LoggerDefault();

	public static Logger getLogger() {
		return logger;
	}
	
}
