/*
 * Describes one media resource: its cover, path, ids, texts, file type and library type, plus a
 * pick flag for selection lists.
 */
package com.zenritec.chatui.model;

import java.io.Serializable;

public class PreparelessonAudioInfoModel implements Serializable
{
	public String cover;//封面
	public String src;//音频路径
	public String audioid;//音频id
	public String name;//音频名称
	public String picrecog;//图片识别
	public int id;//id
	public String cn;//中文
	public String exp;//英文
	public String mediainfo;//媒体信息
	public int userId;//用户Id   等于0是系统的资源  非零为个人的资源
	public String fileType;//文档类型
	public int materialFieldId;//素材库类型Id
	public boolean isPicked = false; // true 已选中 false 未选中
	public PreparelessonAudioInfoModel(String cover, String src,
			String audioid, String name, String picrecog, int id, String cn,
			String exp, String mediainfo, int userId, String fileType,
			int materialFieldId)
	{
		super();
		this.cover = cover;
		this.src = src;
		this.audioid = audioid;
		this.name = name;
		this.picrecog = picrecog;
		this.id = id;
		this.cn = cn;
		this.exp = exp;
		this.mediainfo = mediainfo;
		this.userId = userId;
		this.fileType = fileType;
		this.materialFieldId = materialFieldId;
	}
	
	
	/**
	 * Leaves picrecog, cn, exp and mediainfo null and id and userId at 0, so by the userId rule
	 * above such an entry reads as a system resource.
	 */
	public PreparelessonAudioInfoModel(String cover, String src,
			String audioid, String name, String fileType, int materialFieldId)
	{
		super();
		this.cover = cover;
		this.src = src;
		this.audioid = audioid;
		this.name = name;
		this.fileType = fileType;
		this.materialFieldId = materialFieldId;
	}
	
	/**
	 * Leaves every field at its default, with isPicked false.
	 */
	public PreparelessonAudioInfoModel()
	{
		
	}
	
	
}
