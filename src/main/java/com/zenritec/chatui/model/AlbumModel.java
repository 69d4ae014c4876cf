/*
 * Album with a name, an id and a list of nested Music entries, each holding a name and an id.
 */
package com.zenritec.chatui.model;

import java.util.List;

/**
 * 教材和微课的专辑实体类
 */
public class AlbumModel {
    public String albumName;
    public String albumId;

    public class Music {
        public String name;
        public String id;
    }

    public List<Music> fileList;
}
