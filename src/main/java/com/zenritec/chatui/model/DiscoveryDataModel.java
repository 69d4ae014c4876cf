/*
 * Response holder for discovery data. It carries a success int, an error code, search-history
 * keywords, banners and course sections. Each section holds groups by category, and each group
 * holds course shortcuts.
 */
package com.zenritec.chatui.model;

import java.util.List;

public class DiscoveryDataModel {
public int success;
/**
 * Every nested type is an inner, non-static class, so building one directly needs an enclosing
 * DiscoveryDataModel.
 */
public class ErrorMsg{
	
	public int code;
	
}
public ErrorMsg error;
public List<SearchHistoryKeyWord> keywordList;
public List<Banner> bannerList;
public List<CourseInfo> dataList;
public class SearchHistoryKeyWord{
	public int id ;
	public int memberId;
	public String keyword;
}
public class Banner {
	public int id;
	public int type;
	public String banner;
	public int urlType;
	public String url;
	public String title;
	public int status;
}

	public class CourseInfo {
		public String title;
		public List<CourseItemInfo> curriculumList ;
	}
	public class CourseItemInfo{
		public int catId;
		public String title;
		public List<CourseShortCut> infoList;
	}
	public class CourseShortCut {
		public String id;
		public String name;
		public String price;
		public String cover;
	}
}
