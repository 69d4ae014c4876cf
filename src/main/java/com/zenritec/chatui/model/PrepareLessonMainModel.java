/*
 * Holds one lesson script entry for a classroom: its order, type, timing, content and the list of
 * commands it runs. A copy made through clone gets its own command list, filled by cloning each
 * command, so editing a copy's commands leaves the source untouched. The temporary copied flag is
 * reset to false on every copy.
 */
package com.zenritec.chatui.model;

import java.util.ArrayList;
import java.util.List;

public class PrepareLessonMainModel implements Cloneable
{
	public int id = 0;
	//课堂id
	public int classRoomId = 0;
	//脚本顺序
	public int sort = 0;
	//脚本类型id
	public int classScriptTypeId = 0;
	//总时间
	public int totalTime = 0;
	//更新时间
	public long createTime;
	//内容
	public String classScriptContent;
	//版本
	public String version;
	//脚本id
	public int dbid = 0;
	
	/**
	 * Starts at -1, and clone carries it into copies unchanged.
	 */
	public int liveStatus = -1;
	public List<PrepareLessonResultMissonCmd> cmdList = new ArrayList<PrepareLessonResultMissonCmd>();
	//是否已拷贝 临时状态
	public boolean isPickCopyed = false; 
	
	public PrepareLessonMainModel()
	{
		
	}
	
	public PrepareLessonMainModel(int id, int classRoomId, int sort,
			int classScriptTypeId, int totalTime, long createTime,
			String classScriptContent, String version)
	{
		super();
		this.id = id;
		this.classRoomId = classRoomId;
		this.sort = sort;
		this.classScriptTypeId = classScriptTypeId;
		this.totalTime = totalTime;
		this.createTime = createTime;
		this.classScriptContent = classScriptContent;
		this.version = version;
	}
	
	/**
	 * If super.clone throws, the exception is swallowed and null is returned.
	 */
	public Object clone()
	{
		PrepareLessonMainModel copyOne = null;
		try
		{
			copyOne = (PrepareLessonMainModel)super.clone();
			// Replaces the list reference that super.clone shares with the source, so adding or
			// removing commands on the copy does not change this object.
			copyOne.cmdList = new ArrayList<PrepareLessonResultMissonCmd>();
			copyOne.isPickCopyed = false;
			
			for(PrepareLessonResultMissonCmd mc : cmdList)
			{
				// Each command goes through its own clone, which also rebuilds its options and
				// words.
				PrepareLessonResultMissonCmd copyMc = (PrepareLessonResultMissonCmd)mc.clone();
				copyOne.cmdList.add(copyMc);
			}
		}
		catch(Exception e)
		{
			
		}
		return copyOne;
	}
}
