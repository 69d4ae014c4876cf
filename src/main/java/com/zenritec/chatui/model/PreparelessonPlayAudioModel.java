/*
 * A sentence that can be marked as selected in a list.
 */
package com.zenritec.chatui.model;

public class PreparelessonPlayAudioModel
{
	public String sentence = "";
	public boolean isSelected = false;
	public PreparelessonPlayAudioModel(String sentence)
	{
		super();
		this.sentence = sentence;
	}
	
	
}
