/*
 * Holds one age choice for a data-binding list. The text value is set only through the
 * constructors. The background resource id is bindable and setRes notifies bound views when it
 * changes, while the picked flag is a plain field.
 */
package com.zenritec.function.register.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class RegisterAgeModel extends BaseObservable {
    private String value;// 年龄

    @Bindable
    public String getValue() {
        return value;
    }

    @Bindable
    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
        notifyPropertyChanged(23);
    }

    private int res;// 背景

    /**
     * Plain field, so changing it sends no change notification to bound views.
     */
    public boolean isPicked;//是否选中


    public RegisterAgeModel(String value, int res) {
        this.value = value;
        this.res = res;
    }

    public RegisterAgeModel(String value, int res, boolean isPicked) {
        this.value = value;
        this.res = res;
        this.isPicked = isPicked;
    }

    public RegisterAgeModel() {
    }
}
