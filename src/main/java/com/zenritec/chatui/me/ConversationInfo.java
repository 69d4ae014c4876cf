package com.zenritec.chatui.me;

import java.io.Serializable;

/**
 * 学习记录中的一条：课堂脚本(classScriptContent、classScriptTypeId)及学生的回答(reply)、
 * 老师的点评(feedback)；sort 为在一节课中的序号(0 为一节课的开始)。
 * chatType 为显示类型：0 有点评的回答，1 无点评的回答，2 点评，3 脚本
 */
public class ConversationInfo implements Serializable, Comparable<ConversationInfo> {
	private int id;
	private int sort;
	private int chatType;
	private int classScriptTypeId;
	private String classScriptContent;
	private String reply;
	private String feedback;
	private String srcUrl;
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSort() {
		return sort;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getClassScriptTypeId() {
		return classScriptTypeId;
	}

	public void setClassScriptTypeId(int classScriptTypeId) {
		this.classScriptTypeId = classScriptTypeId;
	}

	public String getClassScriptContent() {
		return classScriptContent;
	}

	public String getReply() {
		return reply;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getSrcUrl() {
		return srcUrl;
	}

	public void setSrcUrl(String srcUrl) {
		this.srcUrl = srcUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * 按记录产生的先后(id)排序
	 */
	@Override
	public int compareTo(ConversationInfo another) {
		return id < another.id ? -1 : (id == another.id ? 0 : 1);
	}
}
