/*
 * Base node shared by the grade, main-course and sub-course models. It holds a parent link, a
 * mutable child list and an expanded flag. Its depth is derived by walking up the parent links.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类代表树状结构里面的节点，parent为空时为根节点，可有零个到多个子节点。
 */
public class INode {
    private INode parent;
    /**
     * Created empty and never replaced here, so callers add children straight into this list.
     */
    private List<INode> children = new ArrayList<>();
    private boolean isExpanded = false;

    public INode getParent() {
        return parent;
    }
    public void setParent(INode parent) {
        this.parent = parent;
    }

    public boolean isRoot(){
        return parent==null;
    }


    /**
     * Counts recursively from the root at 1; a sub-course under a main course under a grade
     * returns 3.
     */
    public int getLevel(){
        if(isRoot())
            return 1;
        else
            return getParent().getLevel() + 1;
    }

    public List<INode> getChildten() {
        return children;
    }

    public boolean isLeaf(){
        // Because children starts as an empty list, a node is a leaf until something is added to
        // it.
        return getChildten()==null || getChildten().size()==0;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
