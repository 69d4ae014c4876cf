/*
 * Sends a child's sex, age and interest for one member id to SaveChildInfoApi and emits a
 * StatusModel. All four values are strings, taken from the constructor or from set, which
 * overwrites them together and returns this.
 */
package com.domain.register;

import com.BaseUnit;
import com.data.network.api.register.SaveChildInfoApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.StatusModel;

import io.reactivex.Observable;

/**
 * 保存孩子信息
 */
public class SaveChildInfoUnit extends BaseUnit<StatusModel> {
    private String memberId;
    private String sex;
    private String age;
    private String interest ;

    public SaveChildInfoUnit(String memberId, String sex, String age, String interest) {
        this.memberId = memberId;
        this.sex = sex;
        this.age = age;
        this.interest = interest;
    }

    /**
     * Leaves every field null until set is called.
     */
    public SaveChildInfoUnit() { }

    public SaveChildInfoUnit set(String memberId, String sex, String age, String interest) {
        this.memberId = memberId;
        this.sex = sex;
        this.age = age;
        this.interest = interest;
        return this;
    }

    @Override
    public Observable<StatusModel> doObservable() {
        // Positional arguments: memberId, sex, age, interest. Age travels as a string, so any
        // formatting is up to the caller.
        return RetrofitHelper
                .getClient()
                .create(SaveChildInfoApi.class)
                .request(memberId,sex,age,interest);
    }
}
