/*
 * Wraps the list of BulletinQuestion items shown by the question center.
 */
package com.zenritec.function.questioncenter.model;

import com.data.network.model.Imprescriptible;

import java.util.List;

public class QuestionCenterModel implements Imprescriptible {

    public List<BulletinQuestion> bulletinQuestions;
}
