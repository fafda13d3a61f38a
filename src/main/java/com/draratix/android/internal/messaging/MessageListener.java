/*
 * Receives each message as a single string through one callback.
 */
package com.draratix.android.internal.messaging;

public interface MessageListener {
    void onMessage(String msg);
}
