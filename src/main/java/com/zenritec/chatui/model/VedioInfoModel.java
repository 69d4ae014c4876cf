/*
 * Serializable record of one video's details, counters and links, so it can be written out whole.
 * The admission value starts at 0.
 */
package com.zenritec.chatui.model;

import java.io.Serializable;

public class VedioInfoModel implements Serializable {
    public int admission;
    public int accessNum;
    public int commentStatus;
    public long createTime;
    public String learnTime;
    public String localfileId;
    public int id;
    public String picUrl;
    public String shareUrl;
    public String vReward;
    public String vTitle;
    public int vLike;
    public String vUrl;

    public VedioInfoModel() {
        this.admission = 0;
    }
}
