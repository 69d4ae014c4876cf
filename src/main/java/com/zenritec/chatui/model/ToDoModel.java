/*
 * Pairs a to-do name with its raw JSON payload, both stored as given.
 */
package com.zenritec.chatui.model;

import org.json.JSONObject;

public class ToDoModel {
    public String name;
    public JSONObject jsonObject;

    public ToDoModel(String name, JSONObject jsonObject) {
        this.name = name;
        this.jsonObject = jsonObject;
    }
}
