/*
 * Holds one message-setting option: its display text and whether the user has picked it.
 */
package com.zenritec.function.setting.model;

import com.data.network.model.Imprescriptible;

public class MessageSetModel implements Imprescriptible {
    public String txt;

    public MessageSetModel(String txt) {
        this.txt = txt;
    }

    public boolean isPicked;
}
