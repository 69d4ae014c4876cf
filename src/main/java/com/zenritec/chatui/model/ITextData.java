/*
 * Single-method contract for objects that expose text through getText.
 */
package com.zenritec.chatui.model;

public interface ITextData {
	public abstract String getText();
}
