/*
 * Adds one callback, returnSuccess, to the shared BaseInterface methods.
 */
package com.velnoro.viewinterface;

public interface IMyReturningBookView extends BaseInterface{
	
	void returnSuccess();
	
}
