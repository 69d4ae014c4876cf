/*
 * Declares no methods, so implementing it requires nothing of a class.
 */
package com.zenritec.chatui.me;

public interface SimpleDialogFragment$OnDialogBtnClickListener {
}
