/*
 * Wraps one message string in the inherited msg field, set by the constructor or later through
 * setMsg.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class AudioVolumeEvent extends BaseEvent
{
	public AudioVolumeEvent(String msg)
	{
		this.msg = msg;
	}

	@Override
	public void setMsg(String msg)
	{
		this.msg = msg;
	}
		
}
