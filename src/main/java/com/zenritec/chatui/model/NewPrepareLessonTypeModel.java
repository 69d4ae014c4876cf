/*
 * Groups lesson-script types into named groups and supports deep copying. Cloning the outer model
 * clones each group, and each group copies its Type objects into a new ArrayList. Editing the
 * copy's lists or Type fields therefore leaves the original unchanged. The group code and name
 * strings carry over through Object.clone.
 */
package com.zenritec.chatui.model;

import java.util.ArrayList;
import java.util.List;

public class NewPrepareLessonTypeModel implements Cloneable  {
    public String classScriptTypeGroupCode = "";
    public String classScriptTypeGroupName = "";
    
    public static class Type implements Cloneable {
        public String name;
        public String des;
        public int id;
        public String belongGroup;

        @Override
        public Object clone() throws CloneNotSupportedException {
            // A shallow copy is enough because every field is a String or an int.
            Type obj =  (Type) super.clone();
            return obj;
        }
    }

    public static class NewClassScriptType  implements Cloneable {
        public String groupName;
        public List<Type> typeList;

        @Override
        public Object clone() throws CloneNotSupportedException {
            NewClassScriptType obj =  (NewClassScriptType)super.clone();
            // Precondition: typeList must be non-null, or this loop throws NullPointerException.
            List<Type> objTypeList = new ArrayList<>();
            for(Type type : this.typeList) {
                Type nType = (Type) type.clone();
                objTypeList.add(nType);
            }

            obj.typeList = objTypeList;

            return obj;
        }
    }



    public List<NewClassScriptType> classScriptTypeList;

    @Override
    public Object clone() throws CloneNotSupportedException {
        NewPrepareLessonTypeModel obj = (NewPrepareLessonTypeModel) super.clone();
        List<NewClassScriptType> objList = new ArrayList<>();
        // classScriptTypeList must be non-null as well. An empty list produces a copy with a new
        // empty list.
        for(NewClassScriptType t : this.classScriptTypeList) {
            NewClassScriptType nt = (NewClassScriptType) t.clone();
            objList.add(nt);
        }

        obj.classScriptTypeList = objList;

        return obj;
    }
}
