/*
 * Pairs one BulletinQuestion with the list of Answer items posted for it.
 */
package com.zenritec.function.questioncenter.model;

import com.data.network.model.Imprescriptible;

import java.util.List;

public class QuestionDetailModel implements Imprescriptible {

    public BulletinQuestion bulletinQuestion;
    public List<Answer> answers;
}
