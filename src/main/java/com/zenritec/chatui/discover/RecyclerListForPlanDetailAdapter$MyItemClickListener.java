/*
 * Declares an empty interface that has no methods to implement.
 */
package com.zenritec.chatui.discover;

public interface RecyclerListForPlanDetailAdapter$MyItemClickListener {
}
