/*
 * Adds no methods to those that BaseInterface already requires.
 */
package com.velnoro.viewinterface;

public interface IMyBarcodeView extends BaseInterface{
}
