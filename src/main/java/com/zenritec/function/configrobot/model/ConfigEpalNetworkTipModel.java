/*
 * Data-binding model for one network-setup tip: an id, its text and an int drawable value. The
 * constructor sets all three once, and @Bindable getters expose them; there are no setters.
 */
package com.zenritec.function.configrobot.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

public class ConfigEpalNetworkTipModel extends BaseObservable {

    private String id;
    private String tip;
    private int drawable;

    public ConfigEpalNetworkTipModel() {

    }

    public ConfigEpalNetworkTipModel(String id, String tip,int drawable) {
        this.id = id;
        this.tip = tip;
        this.drawable=drawable;
    }

    @Bindable
    public String getId() {
        return id;
    }

    @Bindable
    public String getTip() {
        return tip;
    }

    @Bindable
    public int getDrawable() {
        return drawable;
    }
}
