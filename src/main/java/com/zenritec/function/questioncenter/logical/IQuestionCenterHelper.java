/*
 * Contract for loading the question list; get takes no arguments.
 */
package com.zenritec.function.questioncenter.logical;

import com.zenritec.function.IFunction;

public interface IQuestionCenterHelper extends IFunction {
    void get();
}
