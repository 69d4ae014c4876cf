/*
 * Script-type groups: a group code and a group name that start as empty strings rather than null,
 * plus a list of named groups, each holding entries with an id, a name and a description.
 */
package com.data.network.model;

import java.util.List;

/**
 * Description:<br> 根据环节ids获取环节id和环节名称
 */
public class ClassTypeModel {

    public String classScriptTypeGroupCode = "";
    public String classScriptTypeGroupName = "";
    public List<NewClassScriptType> classScriptTypeList;

    public static class NewClassScriptType {
        public String groupName;
        public List<Type> typeList;
    }

    public static class Type {
        public String des;
        public int id;
        public String name;
    }

}
