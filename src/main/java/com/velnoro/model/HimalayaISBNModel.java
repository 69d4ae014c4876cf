package com.velnoro.model;

/**
 * 推送给机器人播放的绘本音频
 */
public class HimalayaISBNModel {

    public class BookDataModel {
        public String cover;
        public String id;
        public String name;
        public String url;

        public BookDataModel(String cover, String id, String name, String url) {
            this.cover = cover;
            this.id = id;
            this.name = name;
            this.url = url;
        }
    }
}
