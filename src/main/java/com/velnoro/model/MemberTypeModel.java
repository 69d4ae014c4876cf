package com.velnoro.model;

/**
 * 一种会员卡(读自 assets/membertype.txt)：type 为 C.MEMTYPE_TYPE_GOLDCARD / C.MEMTYPE_TYPE_DIAMONDCARD
 */
public class MemberTypeModel extends BaseModel {
    private int type;
    private String title;
    /** 简介 */
    private String brief;
    /** 会员权益 */
    private String right;
    /** 押金 */
    private int deposit;
    /** 会员费 */
    private int cost;
    /** 有效期(月) */
    private int expiryData;
    /** 合计(会员费+押金) */
    private int totalCost;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getRight() {
        return right;
    }

    public int getDeposit() {
        return deposit;
    }

    public int getCost() {
        return cost;
    }

    public int getExpiryData() {
        return expiryData;
    }

    public int getTotalCost() {
        return totalCost;
    }
}
