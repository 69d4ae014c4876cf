/*
 * Plain holder with a single public, mutable String field named type.
 */
package com.zenritec.chatui.revision.todo.presentation.model;

public class TodoHistoryModel$SourceModel {
    public String type;
}
