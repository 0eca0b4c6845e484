// Stand-in for the Freshchat SDK (a support chat service, not served): a call made before the
// SDK allows it.
package com.freshchat.consumer.sdk.exception;

public class MethodNotAllowedException extends Exception {
    public MethodNotAllowedException(String message) {
        super(message);
    }
}
