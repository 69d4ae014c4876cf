/*
 * Contract for loading one question's details by its id.
 */
package com.zenritec.function.questioncenter.logical;

import com.zenritec.function.IFunction;

public interface IQuestionDetailHelper extends IFunction {
    void get(String questionId);
}
