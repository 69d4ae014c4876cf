/*
 * Plain data holder for one posted question: asker name, creation time, integer id, avatar, text
 * and a ScriptOption of media.
 */
package com.zenritec.function.questioncenter.model;

import com.data.network.model.Imprescriptible;

public class BulletinQuestion implements Imprescriptible{

    public String studentName;
    public long createTime;
    public int questionId;
    public String avatar;
    public String content;
    public ScriptOption questionScriptContent;
}
