/*
 * Holds one ranking entry's id, category name, time range and read status.
 */
package com.zenritec.chatui.model;

public class RankingModel {

	public int id;
	public String categoryName;
	public String startTime;
	public String endTime;
	public int readStatus;
}
