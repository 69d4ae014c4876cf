/*
 * Describes one selectable interest. Its name and picked flag are plain fields, while the resource
 * id is bindable and setRes tells bound views to refresh.
 */
package com.zenritec.function.register.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class RegisterInterest extends BaseObservable {
    public RegisterInterest(boolean isPick, String name, int res) {
        this.isPick = isPick;
        this.name = name;
        this.res = res;
    }

    public boolean isPick;
    public String name;
    private int res;

    @Bindable
    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
        notifyPropertyChanged(23);
    }
}
