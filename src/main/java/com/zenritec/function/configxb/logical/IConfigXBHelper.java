/*
 * Marker interface joining IFunction; declares no methods of its own.
 */
package com.zenritec.function.configxb.logical;

import com.zenritec.function.IFunction;

public interface IConfigXBHelper extends IFunction {

}
