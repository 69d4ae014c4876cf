/*
 * Serializable teacher profile with name, avatar, sex, a text field named dec and a list of cover
 * strings; id defaults to -1.
 */
package com.zenritec.chatui.courseGenerator.presentation.model;

import com.zenritec.chatui.model.ProGuardable;

import java.io.Serializable;
import java.util.List;

public class TeacherProfileModel implements Serializable,ProGuardable{

    public int id = -1;
    public String name;
    public String avatar;
    public String sex;
    public String dec;
    public List<String> cover;
}
