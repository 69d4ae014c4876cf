package com.velnoro.model;

/**
 * 用户的会员类型与豆币(积分)：与接口返回的 com.data.network.model.AccountTypeModel 同一结构，
 * 随 UserModel 一起序列化保存(父类已是 Serializable)
 */
public class AccountTypeModel extends com.data.network.model.AccountTypeModel {

    public String getMemberType() {
        return memberType;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIntegralCount() {
        return integralCount;
    }

    public void setIntegralCount(String integralCount) {
        this.integralCount = integralCount;
    }
}
