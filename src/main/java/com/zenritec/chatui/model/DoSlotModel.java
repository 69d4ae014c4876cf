/*
 * Plain holder for a slot's id, name and time.
 */
package com.zenritec.chatui.model;

public class DoSlotModel {

	/**
	 * The id starts at -1, not 0, until it is assigned.
	 */
	public int id = -1;
	public String name;
	public String time;
}
