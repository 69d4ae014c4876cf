// Stand-in for Easemob's (Hyphenate SDK) exception thrown when a call cannot be placed (not signed in, bad peer, busy).
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(int errorCode, String message) {
        super(errorCode, message);
    }
}
