/*
 * A playback-rate choice: a float key paired with an int value, plus a selection flag.
 */
package com.zenritec.chatui.model;

public class PrepareLessonPlayAudioRateModel
{
	public int value = 0;
	public float key = 0.0f;
	public boolean isSelected = false;
	
	public PrepareLessonPlayAudioRateModel(float key, int value)
	{
		this.key = key;
		this.value = value;
	}

	/**
	 * Leaves key at 0.0 and value at 0.
	 */
	public PrepareLessonPlayAudioRateModel()
	{
	
	}
}
