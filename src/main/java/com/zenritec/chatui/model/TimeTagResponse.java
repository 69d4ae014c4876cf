/*
 * Carries a list of named time tags. A tag built from a name alone gets id -1 and a null time.
 */
package com.zenritec.chatui.model;

import java.io.Serializable;
import java.util.List;

public class TimeTagResponse {
    public List<TimeTagModel> data;

    public static class TimeTagModel implements Serializable, ProGuardable {
        public int id;
        public String name;
        public String time;

        public TimeTagModel(String name) {
            this.id = -1;
            this.name = name;
        }
    }
}
