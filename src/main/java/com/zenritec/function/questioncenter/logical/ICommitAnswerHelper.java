/*
 * Contract for submitting a question's answer, whose text and media come in a ScriptOption.
 */
package com.zenritec.function.questioncenter.logical;

import com.zenritec.function.IFunction;
import com.zenritec.function.questioncenter.model.ScriptOption;

public interface ICommitAnswerHelper extends IFunction {
    void commit(String questionId,ScriptOption scriptOption);
}
