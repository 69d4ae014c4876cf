/*
 * Abstract contract for saving a password and an ID, each returning a boolean.
 */
package com.sydedex.utils;

public abstract class HXSDKModel {

    public abstract boolean savePassword(String password);

    public abstract boolean saveHXId(String hxId);
}
