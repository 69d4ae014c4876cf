/*
 * Paged label list: data holds one page of Info entries plus the page number, the page size and an
 * isLastPage flag.
 */
package com.data.network.model;

import java.util.List;

/**
 * Description:<br> 获取所有标签
 */
public class ClassLabelsModel{
    public Data data;

    public static class Data {
        public List<Info> list;
        public int pageNumber;
        public int pageSize;

        public boolean isLastPage;
    }

    public static class Info {
        public int id;
        public String labelName;
        /**
         * Cleared to false by the constructor, which takes only id and labelName.
         */
        public boolean isPicked;

        public Info(int id, String labelName) {
            this.id = id;
            this.labelName = labelName;
            this.isPicked = false;
        }
    }
}
