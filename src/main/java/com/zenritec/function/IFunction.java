/*
 * Callback contract with one method, aborted, for implementers to be notified through.
 */
package com.zenritec.function;

public interface IFunction {
    void aborted();
}
