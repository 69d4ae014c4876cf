/*
 * Holds one page of album results plus the next page number; each album carries id, image, name,
 * intro and a fixed tag name.
 */
package com.velnoro.search;

import com.velnoro.search.multiholder.model.CommonData;

import java.util.List;

public class AlbumInfoModel {
    public int nextPage;
    public List<AlbumModel> sourceList;

    public class AlbumModel implements CommonData {
        public int id;
        public String image;
        public String name;
        public String intro;

        @Override
        public String getTagName() {
            return "专辑";
        }
    }
}
