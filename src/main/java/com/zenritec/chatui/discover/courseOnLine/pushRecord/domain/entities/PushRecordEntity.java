/*
 * Plain data holder for one push-history record, filled by Gson from each item of the server's
 * JSON list.
 */
package com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.entities;

public class PushRecordEntity {
	public String epalId;
	public int id;
	public String userId;
	public String source;
	public int sourceId;
	public String sourceName;
	public String sourceUrl;
	/**
	 * 推送时间
	 */
	public String pushTime;
	public int times;

}
