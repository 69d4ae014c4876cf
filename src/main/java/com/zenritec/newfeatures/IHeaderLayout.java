/*
 * Header contract: handle the back click and supply the title text to show.
 */
package com.zenritec.newfeatures;

import android.view.View;

public interface IHeaderLayout {
    void OnHeaderBackClick(View view);
    String showTitle();
}
