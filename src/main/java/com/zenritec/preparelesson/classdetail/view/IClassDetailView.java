/*
 * Screen callbacks the helper uses to show the loaded list adapter and report a successful quote.
 */
package com.zenritec.preparelesson.classdetail.view;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.function.IUI;

public interface IClassDetailView extends IUI {
    void show(RecyclerView.Adapter adapter);

    void quoteSuccess();
}
