/*
 * Stand-in for the Hyphenate chat SDK (see com.hyphenate.chat.EMClient): the error of its
 * synchronous calls.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    /**
     * The code is kept only in the message text; the SDK's exception also gives it back through
     * getErrorCode.
     */
    public HyphenateException(int errorCode, String description) {
        super(errorCode + " " + description);
    }
}
