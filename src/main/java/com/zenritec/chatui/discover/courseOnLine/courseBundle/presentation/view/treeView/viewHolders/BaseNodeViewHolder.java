/*
 * Base for the holder of one tree row: subclasses fill the row from a node and name the view whose
 * tap expands or collapses it. The adapter passes in the presenter and view on every bind.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

public abstract class BaseNodeViewHolder extends RecyclerView.ViewHolder {
    public IView view;

    public BaseNodeViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(INode node);

    public abstract View getTriggerView();

    /**
     * The default ignores the presenter; subclasses that need it override this.
     */
    public void setPresenter(IPresenter IPresenter){}

    public void setView(IView view)
    {
        this.view = view;
    }
}
