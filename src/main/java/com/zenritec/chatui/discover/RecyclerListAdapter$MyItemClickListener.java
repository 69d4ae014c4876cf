package com.zenritec.chatui.discover;

/**
 * Declares no methods.
 */
public interface RecyclerListAdapter$MyItemClickListener {
}
