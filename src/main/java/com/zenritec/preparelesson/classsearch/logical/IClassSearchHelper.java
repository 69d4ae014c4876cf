/*
 * Marks the class search helper as an IFunction and adds no members of its own.
 */
package com.zenritec.preparelesson.classsearch.logical;

import com.zenritec.function.IFunction;

public interface IClassSearchHelper extends IFunction {
}
