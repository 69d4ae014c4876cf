/*
 * Outcome of a send: Success, Fail, or null while the outcome is not yet known.
 */
package com.zenritec.chatui.utils.im;

import androidx.annotation.Nullable;

public interface SendCommandResult {
    enum SendCommandResultType{
        Success,
        Fail;
    }
    @Nullable
    SendCommandResultType getResult();
}
