/*
 * Holds one category name together with its array of MyClass courses, both read through getters.
 */
package com.zenritec.chatui.discover;

import java.io.Serializable;

public class ChildCourse implements Serializable {
    String catName;
    MyClass[] catCourse;

    public MyClass[] getCatCourse() {
        return catCourse;
    }

    public String getCatName() {
        return catName;
    }
}
