// Stand-in for Easemob's (Hyphenate SDK) connection listener; the in-process stand-in fires it on login and
// through EMClient.fireDisconnected / fireConnected.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    /** error: 206 = account logged in on another device, 207 = account removed, other = network */
    void onDisconnected(int error);
}
