package com.zenritec.chatui.soundstory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一本有声绘本（表newsoundstory的一行），上传时整个对象转成JSON
 */
public class SoundStoryModel implements Serializable {
	// 本地数据库id
	public int id;
	public String name;
	public String createDate;
	// 录到第几页
	public int position;
	// 本地保存目录
	public String fileSavePath;
	public List<SoundStoryItemModel> itemlist = new ArrayList<SoundStoryItemModel>();
	// 服务器上的id，未上传为空
	public String serviceId;
	// 0未上传，其他为已上传
	public int isUpload;
}
