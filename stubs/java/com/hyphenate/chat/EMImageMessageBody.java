/*
 * Stand-in for the Hyphenate chat SDK (see EMClient): a picture. The stand-in's chat server keeps
 * the file where it is, so its remote and thumbnail addresses are the file itself.
 */
package com.hyphenate.chat;

public class EMImageMessageBody extends EMMessageBody {

    private final String localUrl;

    public EMImageMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getLocalUri() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return localUrl;
    }

    public String getThumbnailUrl() {
        return localUrl;
    }
}
