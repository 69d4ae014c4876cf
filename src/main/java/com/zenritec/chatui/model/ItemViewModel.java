/*
 * Contract for items that supply a text and an int resource id.
 */
package com.zenritec.chatui.model;

public interface ItemViewModel {

	public String getText();

	public int getResourceId();

}
