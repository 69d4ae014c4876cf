/*
 * Empty interface declaring no methods, so implementers owe it nothing.
 */
package com.velnoro.presenterinterface;

public interface IMyBarcodePresenter {

}
