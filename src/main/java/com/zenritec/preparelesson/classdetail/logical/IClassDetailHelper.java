/*
 * Contract for loading a class's script list by id and quoting the current class.
 */
package com.zenritec.preparelesson.classdetail.logical;

import com.zenritec.function.IFunction;

public interface IClassDetailHelper extends IFunction {
    void get(String classId);

    void quote();
}
