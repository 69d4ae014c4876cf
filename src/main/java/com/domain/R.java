package com.domain;

/**
 * Description:<br> 应用 id 的别名，取值即 com.zenritec.chatui.R.id 中的同名 id
 */
public final class R {
    public static final class id {
        public static final int icon = com.zenritec.chatui.R.id.icon;
        public static final int text = com.zenritec.chatui.R.id.text;
    }

    public static final class id_2 {
        public static final int chronometer = com.zenritec.chatui.R.id.chronometer;
        public static final int time = com.zenritec.chatui.R.id.time;
        public static final int title = com.zenritec.chatui.R.id.title;
    }
}
