/*
 * Empty interface, so implementers take on no methods or constants.
 */
package com.zenritec.chatui.widget.photoview;

public interface IPhotoView {
}
