/*
 * An option carrying a display label and an int code; getText supplies the label as its text.
 */
package com.zenritec.chatui.model;

public class PushOptionModel implements ITextData {
	
	public String label;
	
	public int code;

	public String getText() {
		return label;
	}

	public PushOptionModel(String label, int code) {
		this.label = label;
		this.code = code;
	}
}
