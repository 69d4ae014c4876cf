/*
 * Serializable account summary in which every count, the member type and the end date are kept as
 * strings.
 */
package com.data.network.model;

import java.io.Serializable;

public class AccountTypeModel implements Serializable,Imprescriptible {
    public String mp3Count;
    public String memberType;
    public String endDate;
    public String collectionCount; //收藏数
    public String integralCount;  //积分数

}
