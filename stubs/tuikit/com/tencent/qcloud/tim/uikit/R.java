// Stand-in for TUIKit's (Tencent IM UI kit) generated resource class: the ids the app reaches through it are the
// app's own ids.
package com.tencent.qcloud.tim.uikit;

public final class R {
    public static final class id_2 {
        public static final int parent = com.zenritec.chatui.R.id.parent;
    }
}
