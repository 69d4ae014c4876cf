/*
 * Lists word-group summaries, each with an id, a group name, an image, and labels in Chinese and
 * English.
 */
package com.zenritec.chatui.model;

import java.util.List;

public class WordGroupModel {
    public List<WordGroupSummaryModel> items;

    public class WordGroupSummaryModel {
        public String group;
        public int id;
        public String image;
        public String labelCN;
        public String labelEN;

        public WordGroupSummaryModel() {
        }
    }
}
