/*
 * Marks model types that BaseViewHolder subclasses can bind; it declares no methods.
 */
package com.zenritec.chatui.discover.adapter.multitype;

public interface CommonModel {
}
