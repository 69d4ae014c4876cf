/*
 * Empty marker interface that declares no methods, so implementing it adds no obligations.
 */
package com.zenritec.chatui.photoview;

public interface IPhotoView {}
