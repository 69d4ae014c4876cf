// Stand-in for Easemob's (Hyphenate SDK) image message body: the picture's URL on the file server.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {
    private final String remoteUrl;

    public EMImageMessageBody(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
