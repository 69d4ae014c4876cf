/*
 * Paged search result: data holds one page of class entries with the page number, the page size
 * and an isLastPage flag, and Info has fewer fields than ClassListModel.Info.
 */
package com.data.network.model;

import java.util.List;

/**
 * Description:<br>
 * 搜索班课
 */
public class ClassSearchModel {

    public Data data;


    public static class Data {
        public List<Info> list;
        public int pageNumber;
        public int pageSize;
        public boolean isLastPage;
    }

    public static class Info {
        public String summary;
        public String cover;                //课程封面
        public String className;
        public long createTime;
        public String groupId;              //班课分组标识
        public int id;
        public int teacherId;
        public String teacherName;
    }

}
