/*
 * Declares an empty interface, so implementers take on no methods.
 */
package com.velnoro.view.scaleView;

public interface IScaleView {
}
