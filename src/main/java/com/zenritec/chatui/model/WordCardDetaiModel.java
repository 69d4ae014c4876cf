/*
 * Mirrors a nested word-card reply. Groups, each with an id and a key, hold words, and each word
 * carries its Chinese text, an image, audio files and labels.
 */
package com.zenritec.chatui.model;

import java.util.List;

public class WordCardDetaiModel {
    public List<WordCardDetail> groupList;
    public String type;

    /**
     * These inner classes are not static, so each one can only be constructed together with an
     * outer WordCardDetaiModel instance.
     */
    public class Label {
        public int id;
        public String groupName;
        public String labelCn;
        public String labelEn;

        public Label() {
        }
    }

    public class WordVolueFile {
        public String audioName;
        public String playUrl;

        public WordVolueFile() {
        }
    }

    public class Word {
        public String chinese;
        public List<WordVolueFile> fileList;
        public String image;
        public List<Label> labelList;
        public String word;

        public Word() {
        }
    }

    public class WordCardDetail {
        public int groupId;
        public String key;
        public List<Word> wordList;

        public WordCardDetail() {
        }
    }
}
