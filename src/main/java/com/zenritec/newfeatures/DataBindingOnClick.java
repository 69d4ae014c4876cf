/*
 * Single-method click callback that receives the clicked View.
 */
package com.zenritec.newfeatures;

import android.view.View;

public interface DataBindingOnClick {
    void bindingOnClick(View view);
}
