package com.zenritec.chatui.soundstory;

import com.zenritec.chatui.base.BaseEvent;

/**
 * 机器人对有声绘本推送的回复（soundstory_success / soundstory_fail）
 */
public class SoundStoryEvent extends BaseEvent {

	public SoundStoryEvent(String msg, int errorcode) {
		this.msg = msg;
		this.errorcode = errorcode;
	}
}
