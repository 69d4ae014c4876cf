/*
 * Declares an empty interface with no methods, fields or constants.
 */
package com.zenritec.function.handleScanResult;

public interface IHanlder {
}
