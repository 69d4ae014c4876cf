/*
 * Contract for a class-info helper that adds nothing beyond IFunction.
 */
package com.zenritec.preparelesson.classlist.logical;

import com.zenritec.function.IFunction;

public interface IClassInfoHelper extends IFunction {
}
