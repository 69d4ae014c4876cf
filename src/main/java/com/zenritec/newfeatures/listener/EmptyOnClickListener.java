/*
 * Click listener that does nothing, for actions that require a listener.
 */
package com.zenritec.newfeatures.listener;

import android.view.View;

public class EmptyOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // 啥也不干
    }
}
