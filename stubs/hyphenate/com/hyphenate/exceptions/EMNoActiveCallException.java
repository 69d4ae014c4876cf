// Stand-in for Easemob's (Hyphenate SDK) exception thrown when a call operation finds no call going on.
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {
    public EMNoActiveCallException(int errorCode, String message) {
        super(errorCode, message);
    }
}
