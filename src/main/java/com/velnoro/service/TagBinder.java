/*
 * Holds a tag paired with a Binder, exposed through read-only getters.
 */
package com.velnoro.service;

import android.os.Binder;

public class TagBinder {
    private String tag;
    private Binder binder;

    public String getTag() {
        return tag;
    }

    public Binder getBinder() {
        return binder;
    }
}
