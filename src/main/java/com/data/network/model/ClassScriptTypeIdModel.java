/*
 * Nested response model for one script, in which each content item points through Ext to a
 * Practice with answers and options.
 */
package com.data.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description:<br> 通过环节id获取环节内容
 */
public class ClassScriptTypeIdModel{

    public List<ScriptContent> classScriptContent;
    /**
     * Reads the JSON key id into scriptId.
     */
    @SerializedName("id")
    public int scriptId;
    public int classScriptTypeId;

    /**
     * The nested classes are non-static inner classes, so each instance is tied to an enclosing
     * ClassScriptTypeIdModel.
     */
    public class ScriptContent {
        public int priority;
        public Ext ext;
    }

    public class Ext {
        public Practice practice;
    }


      public class Practice {
        public List<Answer> answers;
        public List<Option> options;
        public boolean hasAnswer;
    }


    public class Answer {
        public String content;
    }

    public class Option {
        public boolean bAnswer;
    }

}
