package com.velnoro.model;

import java.util.List;

/**
 * 书城首页：success 为 1 时 dataList 为各个选项卡
 */
public class BookShopHomePageModel {
    public int success;
    public List<TabDataModel> dataList;

    /**
     * 一个选项卡：标题与其下的分类书单
     */
    public class TabDataModel {
        public String title;
        public List<SecondaryBookClassifyModel> infoList;
    }
}
