// Stand-in for Easemob's (Hyphenate SDK) message body base class.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
