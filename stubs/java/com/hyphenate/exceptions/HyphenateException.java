/*
 * Stand-in for the Hyphenate chat SDK (see com.hyphenate.chat.EMClient): the error of its
 * synchronous calls.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
