/*
 * Creates the holder for a row from its view type, which the adapter sets to the node's level.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders;

import android.view.ViewGroup;

public interface BaseNodeViewHolderFactory {
    public BaseNodeViewHolder getNodeViewHolder(ViewGroup viewGroup, int viewType);
}
