/*
 * Abstract base with a protected constructor and an empty nested listener interface.
 */
package com.sydedex.utils;

public abstract class HXSDKHelper {

    public interface HXSyncListener {}

    protected HXSDKHelper() {
    }
}
