/*
 * Message-carrying event whose getMsg and setMsg read and write the inherited msg field directly,
 * while no constructor here sets an error code.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.base.BaseEvent;

public class MusicEvent extends BaseEvent
{
	public MusicEvent(String msg)
	{
		this.msg = msg;
	}

	
	public String getMsg()
	{
		return msg;
	}

	@Override
	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	
}
