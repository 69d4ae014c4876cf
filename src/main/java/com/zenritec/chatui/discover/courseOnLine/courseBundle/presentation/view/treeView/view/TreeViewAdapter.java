/*
 * Shows a tree of INode items as a flat RecyclerView list that holds only the currently visible
 * nodes, in display order. Each row's view type is its node's level, and the factory turns that
 * level into a matching holder. Tapping a holder's trigger view on a non-leaf node either expands
 * it, splicing its direct children in right after it, or collapses it, removing every visible
 * descendant. The node's expanded flag records which of the two states it is in. The list passed
 * in is stored and edited in place, not copied.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolder;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.viewHolders.BaseNodeViewHolderFactory;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<BaseNodeViewHolder> {
    /**
     * Visible nodes in display order; an expanded node's visible descendants directly follow it.
     */
    private List<INode> nodes;
    private BaseNodeViewHolderFactory baseNodeViewHolderFactory;
    private IPresenter presenter;
    private IView view;

    public TreeViewAdapter(List<INode>nodes, BaseNodeViewHolderFactory baseNodeViewHolderFactory)
    {
        this.nodes = nodes;
        this.baseNodeViewHolderFactory = baseNodeViewHolderFactory;
    }

    /**
     * The presenter and view are handed to every holder on each bind; the two-argument constructor
     * leaves both null.
     */
    public TreeViewAdapter(List<INode>nodes, BaseNodeViewHolderFactory baseNodeViewHolderFactory, IView view, IPresenter presenter)
    {
        this.nodes = nodes;
        this.baseNodeViewHolderFactory = baseNodeViewHolderFactory;
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public int getItemCount() {
        return nodes == null?0:nodes.size();
    }

    @Override
    public void onBindViewHolder(BaseNodeViewHolder viewHolder, int position) {
        final INode node = nodes.get(position);
        viewHolder.bindData(node);//视图绑定数据
        viewHolder.setPresenter(presenter);//设置逻辑处理类
        viewHolder.setView(view);
        //触发expand/collapse 点击事件
        viewHolder.getTriggerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaf rows ignore taps.
                if (node.isLeaf()) return;
                if (node.isExpanded()) {
                    performCollapseNode(node);
                } else {
                    performExpandNode(node);
                }
                // Re-binds the tapped row itself, so its holder redraws the new expanded or
                // collapsed state.
                notifyItemRangeChanged(nodes.indexOf(node), 1);
            }
        });
    }

    @Override
    public BaseNodeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return baseNodeViewHolderFactory.getNodeViewHolder(viewGroup, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The level is also the view type, so levels 1, 2 and 3 select the three holders built by
        // NodeViewHolderFactory.
        return nodes.get(position).getLevel();
    }

    private void performExpandNode(INode node) {
        if (node.isLeaf() || node.isExpanded()) return;
        int position = nodes.indexOf(node);
        if (position != -1)
        {
            // Only direct children are inserted. For example, a node at index 2 with 3 children
            // puts them at indices 3 to 5.
            nodes.addAll(position + 1, node.getChildten());
            notifyItemRangeInserted(position + 1, node.getChildten().size());
            node.setExpanded(true);
        }
    }

    private void performCollapseNode(INode node) {
        if (node.isLeaf() || !node.isExpanded()) return;
        int position = nodes.indexOf(node);

        if (position != -1)
        {
            // Gathers every visible descendant, because expanded children have their own rows
            // below the parent that must go too.
            List<INode> dumpedNodes = new ArrayList<>();
            for (int i = 0; i < node.getChildten().size(); i++) {
                retrieveLeafNoes(node.getChildten().get(i), dumpedNodes);
            }

            nodes.removeAll(dumpedNodes);
            // The removed rows form one block right after the parent. For example, a parent at 4
            // with 2 children, one of them expanded with 3 children, removes 5 rows starting at
            // index 5.
            notifyItemRangeRemoved(position + 1, dumpedNodes.size());
            node.setExpanded(false);
        }
    }

    /**
     * Adds the node, then recurses only into expanded children and marks them collapsed, so a
     * later expand of an ancestor shows just its direct children again.
     */
    private void retrieveLeafNoes(INode node, List<INode> dumpedNodes) {
        dumpedNodes.add(node);
        if (node.isLeaf() || !node.isExpanded()) return;
        else
        {
            for (int i = 0; i < node.getChildten().size(); i++) {
                retrieveLeafNoes(node.getChildten().get(i), dumpedNodes);
            }

            node.setExpanded(false);
        }
    }
}
