package com.velnoro.model;

/**
 * 一条豆币记录：fraction 为正是充值，为负是消费
 */
public class VCRecordModel {
    private int fraction;
    private String remark;
    private String createDate;

    public int getFraction() {
        return fraction;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateDate() {
        return createDate;
    }
}
