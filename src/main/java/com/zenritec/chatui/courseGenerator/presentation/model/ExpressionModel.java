/*
 * Serializable list item for an expression entry. As an ItemViewModel it shows name as its text
 * and reports resource id 0; the separate text field is not what getText returns.
 */
package com.zenritec.chatui.courseGenerator.presentation.model;

import com.zenritec.chatui.model.ItemViewModel;
import com.zenritec.chatui.model.ProGuardable;

import java.io.Serializable;

public class ExpressionModel implements ProGuardable,ItemViewModel ,Serializable{

    public int id;
    public String name;
    public int value = 1;
    public String actionCmd;

    public String imageUrl;
    public boolean isSelected;
    public String text;

    @Override
    public String getText() {
        return name;
    }

    @Override
    public int getResourceId() {
        return 0;
    }
}
