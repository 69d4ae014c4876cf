/*
 * Holds one in-memory security question and answer for the whole process, shared by the screens
 * that pick and edit it. Access goes through a lazily created singleton. Reads and replacements
 * are synchronized, and the held value stays null until the first replace.
 */
package com.zenritec.chatui.me;

import java.io.Serializable;

public class QandAManager {
    private QandA qandA = null;

public synchronized  void replace(QandA newQandA){
    qandA = newQandA;
}

    public synchronized QandA getQandA(){
        return qandA ;
    }




    private QandAManager() {
    }

    private static volatile QandAManager instance = null;
    public static QandAManager getInstance() {
        if (instance == null) {
            synchronized (QandAManager.class) {
                if (instance == null) {
                    instance = new QandAManager();
                }
            }
        }
        return instance;
    }


    static public class QandA implements Serializable {
        public int questionType;
        public String question;
        public String answer;
        public QandA(int questionType,String question,String answer){
            this.questionType= questionType;
            this.question=question;
            this.answer = answer;
        }
    }


}
