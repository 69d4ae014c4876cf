package com.sydedex.utils;

public abstract class HXSDKModel {

    public abstract boolean savePassword(String str);

    public abstract boolean saveHXId(String str);
}
