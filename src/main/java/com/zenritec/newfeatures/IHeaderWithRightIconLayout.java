/*
 * Header contract like IHeaderLayout plus a right icon, given as an int drawable value with its
 * own click handler.
 */
package com.zenritec.newfeatures;

import android.view.View;

public interface IHeaderWithRightIconLayout {
    void OnHeaderBackClick(View view);
    String showTitle();
    int OnRightIconDrawable();
    void OnRightIconClick(View view);
}
