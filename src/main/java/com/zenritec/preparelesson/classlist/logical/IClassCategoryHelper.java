/*
 * Contract for a helper that loads class categories, on top of IFunction.
 */
package com.zenritec.preparelesson.classlist.logical;

import com.zenritec.function.IFunction;

public interface IClassCategoryHelper extends IFunction {
    void getCategory();
}
