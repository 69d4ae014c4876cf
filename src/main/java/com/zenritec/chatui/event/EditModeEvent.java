/*
 * Carries no data, because the BookAdapter.Mode passed to the constructor is discarded.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.adapter.BookAdapter;

public class EditModeEvent {
    public EditModeEvent(BookAdapter.Mode mode) {
    }
}
