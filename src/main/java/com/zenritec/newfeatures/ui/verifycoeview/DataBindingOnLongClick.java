/*
 * Long-click callback for data binding that takes the clicked view and returns a boolean.
 */
package com.zenritec.newfeatures.ui.verifycoeview;

import android.view.View;

/**
 *用于databinding 回调方法
 */

public interface DataBindingOnLongClick {
    boolean bindingOnLongClick(View view);
}
