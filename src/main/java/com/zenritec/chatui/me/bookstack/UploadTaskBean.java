/*
 * Describes one upload job: its files with priorities, a display name and icon, a tag also used as
 * the record's create_time key, a Type that decides which file priority completes the job, and a
 * Status that the service and manager change. The shared queue holds its MyTask entries, one per
 * file.
 */
package com.zenritec.chatui.me.bookstack;

import com.velnoro.util.SimpleAsyncTask;

import java.io.File;
import java.util.List;

public class UploadTaskBean {
	public enum Status {
		Idle,Prepare,Uploading,Saving,Fail
	}
	public Status status = Status.Idle;
	
	public List<MyTask> tasks;
	public class MyTask {
		/** 获取七牛上传token **/
		public SimpleAsyncTask getTokenTask;
		/**
		 * Copied from the outer job when the MyTask is created, so it is the job's tag at that
		 * moment.
		 */
		public String tag = UploadTaskBean.this.tag;
	}
	
	public enum Type {
		Type1,Type2
	}
	
	public List<MyUploadedFile> files;
	public static class MyUploadedFile{
		public MyUploadedFile(){}
		public MyUploadedFile(File file,int priority){
			this.file = file;
			this.priority = priority;
		}
		public File file;
		public int priority;
	}
	
	public String taskName;
	public String taskIcon;
	public String tag;
	public Type type;
	
	public UploadTaskBean(String taskIcon, String epalId, String tag, Type type, String taskName, List<MyUploadedFile> files) {
		this.tag = tag;
		this.taskIcon = taskIcon;
		this.type =type;
		this.taskName = taskName;
		this.files = files;
	}
}
