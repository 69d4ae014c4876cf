package com.velnoro.model;

import java.util.List;

/**
 * 专辑下音频的一页：nextPage 为 0 表示已是最后一页
 */
public class SearchedVolumeInfoModel {
    public int nextPage;
    public List<SearchedVolumeModel> sourceList;

    public class SearchedVolumeModel {
        public String id;
        public String SoundName;
        public String palyPath;
        public String coverUrl;
    }
}
